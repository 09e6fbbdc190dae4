/*
 * Handles a click on one subcategory row. It moves the adapter's selection to the clicked row and
 * redraws the old and new rows. For a restricted or null category, it then stores the category id
 * and position in Helper and opens the confirmation dialog. The position and category id are the
 * ones captured when the row was bound.
 */
package br.com.telmevel.core.Adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.core.model.Categoria_Filmes_Model;

import kotlin.jvm.internal.Intrinsics;

public final class SubCategoriaItemClick implements View.OnClickListener {

    private final SubCategoriaAdapter adapter;
    private final String categoryId;
    private int position;
    private final SubCategoriaAdapter.GroupViewHolder holder;

    /* ───────────── constructor & getters ───────────── */
    public SubCategoriaItemClick(
            SubCategoriaAdapter           adapter,
            String                  categoryId,
            int                     position,
            SubCategoriaAdapter.GroupViewHolder      holder) {
        this.adapter    = adapter;
        this.categoryId = categoryId;
        this.position   = position;
        this.holder     = holder;
    }
    public final SubCategoriaAdapter getAdapter() { return adapter; }
    public final String getCategoryId()     { return categoryId; }
    public final int getPosition()          { return position; }
    public final SubCategoriaAdapter.GroupViewHolder getHolder() { return holder; }
    public final void setPosition(int position) { this.position = position; }

    /* ───────────── View.OnClickListener obrigatório ───────────── */
    @Override
    public void onClick(View view) {
        /* flags de estado */
        Helper.isSubFavorited = position == 0;

        /* atualiza row anterior */
        SubCategoriaAdapter ad = this.adapter;
        // Redraw the previous selection before selectedPosition is overwritten, or its highlight
        // and underline would stay.
        ad.notifyItemChanged(ad.selectedPosition);

        /* atualiza ponteiros + item atual */
        SubCategoriaVH inst2 = this.adapter;
        Intrinsics.checkNotNull(inst2.recyclerView);
        // A non-negative nextPosition makes the selected row's underline colored when the adapter
        // rebinds it.
        inst2.nextPosition = inst2.recyclerView.getChildAdapterPosition(view);

        SubCategoriaVH inst3 = this.adapter;
        Intrinsics.checkNotNull(inst3.recyclerView);
        inst3.selectedPosition = inst3.recyclerView.getChildAdapterPosition(view);

        ad = this.adapter;
        ad.notifyItemChanged(ad.selectedPosition);

        /* decide ação conforme restrição de acesso */
        Categoria_Filmes_Model cat =
                ad.getCategories().get(this.position);
        // A null category falls through to the dialog just like a restricted one; an unrestricted
        // category stops here once the selection has changed.
        if (cat != null && !cat.getRestrictedAccess()) {
            return;
        }

        /* categoria com acesso restrito: pede confirmação */
        Helper.sub_cat_from_onclick = categoryId;
        Helper.INSTANCE.setSubAdultPosition(ad.selectedPosition);
        adapter.showConfirmDialog(holder, categoryId);
    }
}
