/*
 * Selection listener for the channel list of a TV menu fragment. It records the selected view on
 * the fragment and highlights it, except on the very first selection. For category "001" it loads
 * that channel's EPG into the shared Helper.epgData and shows or hides the fragment's EPG list.
 * Any other category, a view without an EPG channel tag, or any failure while loading ends with
 * the EPG list hidden.
 */
package br.com.telmevel.core.events;

import android.view.View;
import android.widget.AdapterView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.Engine.Helper;
import br.com.telmevel.R;
import br.com.telmevel.core.Models.EpgBean;
import br.com.telmevel.fragments.Fragment_tv_menu;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Channel_view_item_selected implements android.widget.AdapterView.OnItemSelectedListener {
    private final Fragment_tv_menu fragment_;
    /**
     * Starts true so the first selection event skips the focus background; that event clears it,
     * and setFirstSelection can set it again.
     */
    private boolean firstSelection;

    public Channel_view_item_selected(final Fragment_tv_menu fragment_) {
        Intrinsics.checkNotNullParameter(fragment_, "fragment_");
        this.fragment_ = fragment_;
        this.firstSelection = true;
    }

    public final boolean getFirstSelection() {
        return this.firstSelection;
    }

    public final Fragment_tv_menu getFragment_() {
        return this.fragment_;
    }

    @Override
    public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, final long id) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.fragment_.setSelectedChannelView(view);
        if (!this.firstSelection) {
            view.setBackgroundResource(R.drawable.channel_focus_bg);
        }
        else {
            this.firstSelection = false;
        }
        // Both conditions are needed: the tag supplies the channel id passed to getEPG_old, and
        // Helper.last_category_channel_selected, which the group listener sets, must equal "001".
        if (view.getTag(R.string.epg_channel_id) != null && Intrinsics.areEqual(Helper.last_category_channel_selected, "001")) {
            try {
                Engine.Companion companion = Engine.Companion;
                Helper.epgData = companion.getInstance(view.getContext()).getEPG_old(view.getTag(R.string.epg_channel_id).toString());
                final Fragment_tv_menu fragment_ = this.fragment_;
                fragment_.getEPG(fragment_, 0);
                // A set hide_epg flag hides the list for this pass and is then cleared, so it
                // applies to a single selection.
                if (Helper.hide_epg) {
                    final View epg_list = this.fragment_.epg_list;
                    if (epg_list != null) {
                        epg_list.setVisibility(View.GONE);
                    }
                    Helper.hide_epg = false;
                }
                else {
                    final View epg_list2 = this.fragment_.epg_list;
                    if (epg_list2 != null) {
                        epg_list2.setVisibility(View.VISIBLE);
                    }
                }
                final HashMap<Integer, List<EpgBean>> epgData = Helper.epgData;
                Intrinsics.checkNotNull(epgData);
                // This check sets the visibility again, whatever the branch above chose: a map
                // with entries shows the list and an empty map hides it. A null map makes
                // checkNotNull throw, which lands in the catch.
                if (epgData.size() > 0) {
                    final View epg_list3 = this.fragment_.epg_list;
                    if (epg_list3 != null) {
                        epg_list3.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    final View epg_list4 = this.fragment_.epg_list;
                    if (epg_list4 != null) {
                        epg_list4.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception ex) {
                final View epg_list5 = this.fragment_.epg_list;
                if (epg_list5 != null) {
                    epg_list5.setVisibility(View.GONE);
                }
            }
            return;
        }
        final View epg_list6 = this.fragment_.epg_list;
        if (epg_list6 != null) {
            epg_list6.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }

    public final void setFirstSelection(final boolean firstSelection) {
        this.firstSelection = firstSelection;
    }
}
