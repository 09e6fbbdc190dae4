/*
 * Focus listener for the subcategory list that updates shared state and redraws the selected row
 * whenever focus is gained or lost.
 */
package br.com.telmevel.core.Adapters;

import android.view.View;

import br.com.telmevel.Engine.Helper;

public final class SubCategoriaRecicleOnFocus implements View.OnFocusChangeListener {

    private final SubCategoriaVH<?> viewHolder;

    /* ───────────────────────────────────────────────────────────────── */
    /* Construtor                                                        */
    /* ───────────────────────────────────────────────────────────────── */
    public SubCategoriaRecicleOnFocus(SubCategoriaVH<?> viewHolder) {
        this.viewHolder = viewHolder;
    }

    /* ───────────────────────────────────────────────────────────────── */
    /* View.OnFocusChangeListener obrigatório                            */
    /* ───────────────────────────────────────────────────────────────── */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        SubCategoriaVH<?> holder = this.viewHolder;
        if (hasFocus) {
            // Setting nextPosition to 0 makes SubCategoriaAdapter draw the colored underline on
            // the selected row; losing focus leaves nextPosition as it was.
            holder.nextPosition = 0;
        }
        // For example, gaining focus with row 0 selected sets it to true, and any loss of focus
        // sets it to false.
        Helper.isSubFavorited = hasFocus && (holder.selectedPosition == 0);
        holder.notifyItemChanged(holder.selectedPosition);
    }
}
