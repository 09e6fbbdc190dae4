/*
 * Handles a tap on a category row of New_vod_categoria_adapter by moving the adapter's selection
 * to the tapped row. It redraws the old row, sets both focusedPosition and selectedPosition to the
 * tapped row's adapter position, then redraws the new row. Binding the new row is what loads its
 * sub categories.
 */
package br.com.telmevel.core.Adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class NewGroupItemClick implements View.OnClickListener {

    private final New_vod_categoria_adapter adapter;

    public NewGroupItemClick(New_vod_categoria_adapter new_vod_categoria_adapter) {
        Intrinsics.checkNotNullParameter(new_vod_categoria_adapter, "new_vod_categoria_adapter");
        this.adapter = new_vod_categoria_adapter;
    }

    public final New_vod_categoria_adapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onClick(View view) {
        Integer num;
        Integer num2;
        Intrinsics.checkNotNullParameter(view, "view");
        New_vod_categoria_adapter new_vod_categoria_adapter = this.adapter;
        // Rebinds the previously selected row while selectedPosition still points at it, so that
        // row returns to the plain style.
        new_vod_categoria_adapter.notifyItemChanged(new_vod_categoria_adapter.selectedPosition);
        New_vod_categoria_vh new_vod_categoria_vh = this.adapter;
        RecyclerView recyclerView = new_vod_categoria_vh.getRecyclerView();
        if (recyclerView != null) {
            num = recyclerView.getChildAdapterPosition(view);
        } else {
            num = null;
        }
        Intrinsics.checkNotNull(num);
        // A non-negative focusedPosition makes the selected row bind with the focused background
        // rather than the last-focus one.
        new_vod_categoria_vh.focusedPosition = num.intValue();
        New_vod_categoria_vh new_vod_categoria_vh2 = this.adapter;
        if (new_vod_categoria_vh2.getRecyclerView() != null) {
            num2 = new_vod_categoria_vh2.getRecyclerView().getChildAdapterPosition(view);
        } else {
            num2 = null;
        }
        Intrinsics.checkNotNull(num2);
        new_vod_categoria_vh2.selectedPosition = num2.intValue();
        New_vod_categoria_adapter new_vod_categoria_adapter2 = this.adapter;
        // Rebinding the selected row makes onBindViewHolder compare selectedPosition with
        // subCategoryPosition. It reloads the sub categories only if the group changed.
        new_vod_categoria_adapter2.notifyItemChanged(new_vod_categoria_adapter2.selectedPosition);
    }
}
