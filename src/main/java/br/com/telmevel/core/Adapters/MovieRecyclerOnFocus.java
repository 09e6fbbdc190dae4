package br.com.telmevel.core.Adapters;

import android.view.View;

/**
 * The selected item is drawn as focused while the grid has focus (targetPosition 0 or more) and
 * plain when focus leaves it.
 */
public final class MovieRecyclerOnFocus implements View.OnFocusChangeListener {
    private final MovieVH<?> movieVH;

    public MovieRecyclerOnFocus(MovieVH<?> movieVH) {
        this.movieVH = movieVH;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        movieVH.targetPosition = hasFocus ? movieVH.selectedPosition : -1;
        movieVH.notifyItemChanged(movieVH.selectedPosition);
    }
}
