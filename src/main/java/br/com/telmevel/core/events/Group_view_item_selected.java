/*
 * Selection listener for the channel-category list of a TV menu fragment. It takes the selected
 * view's tag as the category id and stores it in Helper.last_category_channel_selected, where the
 * channel listener reads it. It then uses that id to load the category's channels from Engine into
 * the fragment's channel adapter. Category "14" instead hides the channel and EPG lists and shows
 * a toast, and a category with no channels hides the channel list. This code only stores and
 * returns the editor and sessao fields.
 */
package br.com.telmevel.core.events;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.Engine.Helper;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.R;
import br.com.telmevel.core.Adapters.Channel_base_adapter;
import br.com.telmevel.core.database.database.Data_Canais;
import br.com.telmevel.fragments.Fragment_tv_menu;

import io.realm.RealmResults;

import kotlin.jvm.internal.Intrinsics;

public final class Group_view_item_selected implements AdapterView.OnItemSelectedListener {
    private SharedPreferences.Editor editor;
    private final Fragment_tv_menu fragment_;
    private boolean firstSelection;
    private SharedPreferences sessao;

    public Group_view_item_selected(final Fragment_tv_menu fragment_) {
        Intrinsics.checkNotNullParameter(fragment_, "fragment_");
        this.fragment_ = fragment_;
        this.firstSelection = true;
    }

    public final SharedPreferences.Editor getEditor() {
        return this.editor;
    }

    public final Fragment_tv_menu getFragment_() {
        return this.fragment_;
    }

    public final SharedPreferences getSessao() {
        return this.sessao;
    }

    public final boolean getFirstSelection() {
        return this.firstSelection;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(final AdapterView<?> adapterView, final View item_view, final int position, final long id) {
        Intrinsics.checkNotNullParameter(item_view, "view");
        this.fragment_.setItem_view(item_view);
        // Every item view needs a tag: a null tag throws here, after setItem_view has already run.
        final String last_category_channel_selected = item_view.getTag().toString();
        this.fragment_.setCategorySelected(true);
        Helper.last_category_channel_selected = last_category_channel_selected;
        // After the first selection, each selection hides the EPG list of the dashboard's own
        // fragment_tv_menu, which is read through New_Dashboard rather than this listener's
        // fragment_, and then highlights the item. The first selection only clears the flag.
        if (!this.firstSelection) {
            final New_Dashboard newDashboard = New_Dashboard.Companion.getNewDashboard();
            Intrinsics.checkNotNull(newDashboard);
            final Fragment_tv_menu fragment_tv_menu = newDashboard.fragment_tv_menu;
            Intrinsics.checkNotNull(fragment_tv_menu);
            final View epg_list = fragment_tv_menu.epg_list;
            if (epg_list != null) {
                epg_list.setVisibility(View.GONE);
            }
            item_view.setBackgroundResource(R.drawable.group_focus_bg);
        } else {
            this.firstSelection = false;
        }
        // This check comes before the database query, so category "14" never loads channels.
        if (Intrinsics.areEqual(last_category_channel_selected, "14")) {
            final View channel_list = this.fragment_.channel_list;
            if (channel_list != null) {
                channel_list.setVisibility(View.GONE);
            }
            final View epg_list2 = this.fragment_.epg_list;
            if (epg_list2 != null) {
                epg_list2.setVisibility(View.GONE);
            }
            this.fragment_.show_toast();
            return;
        }
        final Engine instance = Engine.Companion.getInstance(item_view.getContext());
        final RealmResults<Data_Canais> canaisByCategoryID = instance.getCanaisByCategoryID(last_category_channel_selected);
        Helper.last_category_channel_selected = last_category_channel_selected;
        if (canaisByCategoryID.size() > 0) {
            final Channel_base_adapter channel_adapter = this.fragment_.channel_adapter;
            if (channel_adapter != null) {
                channel_adapter.setData(canaisByCategoryID);
            }
            final View channel_list2 = this.fragment_.channel_list;
            if (channel_list2 != null) {
                channel_list2.setVisibility(View.VISIBLE);
            }
            // Only category "001" reopens the EPG list here; for other categories the list keeps
            // whatever visibility it already had.
            if (Intrinsics.areEqual(last_category_channel_selected, "001")) {
                final View epg_list3 = this.fragment_.epg_list;
                if (epg_list3 != null) {
                    epg_list3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // An empty result hides the channel list but leaves the adapter's previous data and
            // the EPG list visibility as they were.
            final View channel_list3 = this.fragment_.channel_list;
            if (channel_list3 != null) {
                channel_list3.setVisibility(View.GONE);
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }

    public final void setEditor(final SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public final void setFirstSelection(final boolean firstSelection) {
        this.firstSelection = firstSelection;
    }

    public final void setSessao(final SharedPreferences sessao) {
        this.sessao = sessao;
    }
}
