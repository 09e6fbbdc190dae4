/*
 * Moves the channel list's current row to the row that was clicked and redraws both the old and
 * the new row. The listener holds one Canal_Adapter and writes its current_position and
 * focusedPosition, which it reaches through the CanalVH type.
 */
package br.com.telmevel.core.Adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.core.vh.CanalVH;

import kotlin.jvm.internal.Intrinsics;

public final class OnClickCanal implements View.OnClickListener {

    private final Canal_Adapter adapter;

    /* ───────────── constructor & getters ───────────── */
    public OnClickCanal(Canal_Adapter adapter) {
        this.adapter = adapter;
    }
    public final Canal_Adapter getAdapter() {
        return adapter;
    }

    /* ───────────── View.OnClickListener obrigatório ───────────── */
    @Override
    public void onClick(View view) {
        Canal_Adapter ad = this.adapter;

        // Redraw the old row before current_position is overwritten, or its highlight would stay
        // on screen.
        ad.notifyItemChanged(ad.current_position);

        CanalVH instance2 = this.adapter;
        Intrinsics.checkNotNull(instance2.recyclerView);
        instance2.focusedPosition = instance2.recyclerView.getChildAdapterPosition(view);

        CanalVH instance3 = this.adapter;
        Intrinsics.checkNotNull(instance3.recyclerView);
        instance3.current_position = instance3.recyclerView.getChildAdapterPosition(view);

        Canal_Adapter ad1 = this.adapter;
        ad1.notifyItemChanged(ad1.current_position);
    }
}
