package br.com.telmevel.core.Adapters;

import android.content.DialogInterface;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.R;

/**
 * Dialog button handler for a SubCategoriaAdapter row. A click sets tvModeEnabled, changes the
 * row's lock icon, lifts the adult restriction for one load of categoryId and refreshes the
 * adapter's selected row.
 */
public final class AdultUnlockClick implements DialogInterface.OnClickListener {

    private final String categoryId;
    private final SubCategoriaAdapter adapter;
    private final SubCategoriaAdapter.GroupViewHolder holder;

    public AdultUnlockClick(SubCategoriaAdapter adapter, SubCategoriaAdapter.GroupViewHolder holder, String categoryId) {
        this.categoryId = categoryId;
        this.adapter = adapter;
        this.holder = holder;


    }

    public final SubCategoriaAdapter.GroupViewHolder getHolder() {
        return this.holder;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final SubCategoriaAdapter getAdapter() {
        return this.adapter;
    }


    /**
     * The button index i is not read, so every button wired to this listener does the same thing.
     */
    public void onClick(DialogInterface dialogInterface, int i) {

        New_Dashboard.tvModeEnabled = true;
        SubCategoriaAdapter.GroupViewHolder holder = this.holder;
        holder.getIconView().setImageResource(R.mipmap.group_type_lock_0);
        Helper.adult_movie_restriction = false;
        New_Dashboard.Companion.getNewDashboard().fragment_vod.show_data_of_category(this.categoryId);
        SubCategoriaAdapter adapter = this.adapter;
        // The row refreshed is adapter.selectedPosition, not the position of holder.
        adapter.notifyItemChanged(adapter.selectedPosition);
    }
}
