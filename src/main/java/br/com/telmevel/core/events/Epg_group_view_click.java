/*
 * Group-click listener for the EPG expandable list of a TV menu fragment that toggles the clicked
 * group open or closed. The fragment's EPG_adapter tracks one group in groupPosition; for that
 * group, the listener also keeps the adapter's expanded flag in step with the toggle. Other groups
 * toggle without touching that flag.
 */
package br.com.telmevel.core.events;

import android.view.View;
import android.widget.ExpandableListView;

import br.com.telmevel.core.Adapters.EPG_adapter;
import br.com.telmevel.fragments.Fragment_tv_menu;

import kotlin.jvm.internal.Intrinsics;

public final class Epg_group_view_click implements ExpandableListView.OnGroupClickListener {
    private final Fragment_tv_menu fragmentMenu;

    public Epg_group_view_click(final Fragment_tv_menu fragmentMenu) {
        Intrinsics.checkNotNullParameter(fragmentMenu, "fragmentMenu");
        this.fragmentMenu = fragmentMenu;
    }

    public final Fragment_tv_menu getFragmentMenu() {
        return this.fragmentMenu;
    }

    @Override // android.widget.ExpandableListView.OnGroupClickListener
    public boolean onGroupClick(final ExpandableListView expandableListView, final View view, final int groupPosition, final long id) {
        Intrinsics.checkNotNullParameter(expandableListView, "expandableListView");
        Intrinsics.checkNotNullParameter(view, "view");
        final EPG_adapter epg_adapter = this.fragmentMenu.getEpg_adapter();
        Intrinsics.checkNotNull(epg_adapter);
        // Example: with adapter groupPosition 2, clicking group 2 while it is expanded collapses
        // it and sets expanded to false, while clicking group 5 just flips group 5. A null adapter
        // makes checkNotNull throw before anything changes.
        if (groupPosition == epg_adapter.groupPosition) {
            final EPG_adapter epg_adapter2 = this.fragmentMenu.getEpg_adapter();
            Intrinsics.checkNotNull(epg_adapter2);
            if (expandableListView.isGroupExpanded(epg_adapter2.groupPosition)) {
                final EPG_adapter epg_adapter3 = this.fragmentMenu.getEpg_adapter();
                Intrinsics.checkNotNull(epg_adapter3);
                expandableListView.collapseGroup(epg_adapter3.groupPosition);
                final EPG_adapter epg_adapter4 = this.fragmentMenu.getEpg_adapter();
                Intrinsics.checkNotNull(epg_adapter4);
                epg_adapter4.expanded = false;
            } else {
                final EPG_adapter epg_adapter5 = this.fragmentMenu.getEpg_adapter();
                Intrinsics.checkNotNull(epg_adapter5);
                expandableListView.expandGroup(epg_adapter5.groupPosition);
                final EPG_adapter epg_adapter6 = this.fragmentMenu.getEpg_adapter();
                Intrinsics.checkNotNull(epg_adapter6);
                epg_adapter6.expanded = true;
            }
        } else if (expandableListView.isGroupExpanded(groupPosition)) {
            expandableListView.collapseGroup(groupPosition);
        } else {
            expandableListView.expandGroup(groupPosition);
        }
        // Returning true marks the click as handled, so ExpandableListView does not run its own
        // expand or collapse on top of this toggle.
        return true;
    }
}
