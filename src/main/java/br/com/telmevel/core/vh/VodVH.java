package br.com.telmevel.core.vh;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.core.events.OnFocusMovie;

/**
 * Adapter base of the VOD poster lists: selectedPosition is the highlighted item, drawn as
 * focused once focusedPosition or nextPosition is 0 or more (-1 until then). current_position is
 * the item redrawn when the list gains or loses focus.
 */
public abstract class VodVH<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public int selectedPosition;
    public int focusedPosition = -1;
    public int nextPosition = -1;
    public int current_position;

    public VodVH(Context context) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
        recyclerView.setOnFocusChangeListener(new OnFocusMovie(this));
    }
}
