/*
 * Selection listener for the EPG list that records the selected view on the TV menu fragment and
 * applies the EPG focus background, skipping only the first selection. Unlike the channel
 * listener, it keeps the first-selection flag on the fragment, and with a null fragment the
 * handler does nothing.
 */
package br.com.telmevel.core.events;

import android.view.View;
import android.widget.AdapterView;

import br.com.telmevel.R;
import br.com.telmevel.fragments.Fragment_tv_menu;

import kotlin.jvm.internal.Intrinsics;

public final class Epg_item_selected implements AdapterView.OnItemSelectedListener {
    private final Fragment_tv_menu fragmentMenu;

    public Epg_item_selected(final Fragment_tv_menu fragmentMenu) {
        this.fragmentMenu = fragmentMenu;
    }

    public final Fragment_tv_menu getFragmentMenu() {
        return this.fragmentMenu;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        Intrinsics.checkNotNullParameter(view, "view");
        final Fragment_tv_menu fragmentMenu = this.fragmentMenu;
        if (fragmentMenu != null) {
            fragmentMenu.setSelectedEpgView(view);
            if (!fragmentMenu.getFirstEpgSelection()) {
                view.setBackgroundResource(R.drawable.epg_focus_bg);
            } else {
                // Clearing the fragment's flag here means later selections get the highlight until
                // the fragment sets the flag again.
                this.fragmentMenu.setFirstEpgSelection(false);
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
