package br.com.telmevel.core.Adapters;

import android.view.KeyEvent;
import android.view.View;

/**
 * D-pad handling for the poster grid: left and right step one item, up and down one row
 * (spanCount items). Up from the first row and left from the first column are not consumed, so
 * focus leaves the grid (to the row or the keyboard). Back and the confirm keys are left to the
 * default handling (the list click opens the selected item).
 */
public final class MovieRecyclerOnKey implements View.OnKeyListener {
    private final MovieVH<?> movieVH;

    public MovieRecyclerOnKey(MovieVH<?> movieVH) {
        this.movieVH = movieVH;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return MovieVH.Companion.moveSelection(movieVH, 1);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (movieVH.selectedPosition % movieVH.getSpanCount() == 0) {
                    return false;
                }
                return MovieVH.Companion.moveSelection(movieVH, -1);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return MovieVH.Companion.moveSelection(movieVH, movieVH.getSpanCount());
            case KeyEvent.KEYCODE_DPAD_UP:
                return MovieVH.Companion.moveSelection(movieVH, -movieVH.getSpanCount());
            default:
                return false;
        }
    }
}
