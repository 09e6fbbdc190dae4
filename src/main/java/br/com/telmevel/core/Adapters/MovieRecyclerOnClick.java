package br.com.telmevel.core.Adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Clicking the grid (the confirm key while it has focus) clicks the selected item.
 */
public final class MovieRecyclerOnClick implements View.OnClickListener {
    private final MovieVH<?> movieVH;

    public MovieRecyclerOnClick(MovieVH<?> movieVH) {
        this.movieVH = movieVH;
    }

    @Override
    public void onClick(View view) {
        RecyclerView recyclerView = movieVH.getRecyclerView();
        RecyclerView.ViewHolder holder = recyclerView != null ? recyclerView.findViewHolderForAdapterPosition(movieVH.selectedPosition) : null;
        if (holder != null) {
            holder.itemView.callOnClick();
        }
    }
}
