/*
 * Focus listener for a VodVH that calls notifyItemChanged for the holder's current_position on
 * every focus change, in the same way as the channel focus listener.
 */
package br.com.telmevel.core.events;

import android.view.View;

import br.com.telmevel.core.vh.VodVH;

import kotlin.jvm.internal.Intrinsics;

public final class OnFocusMovie implements View.OnFocusChangeListener {
    private final VodVH<?> movieHolder;

    public OnFocusMovie(VodVH<?> movieHolder) {
        Intrinsics.checkNotNullParameter(movieHolder, "movieHolder");
        this.movieHolder = movieHolder;
    }

    public final VodVH<?> getMovieHolder() {
        return movieHolder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(view, "view");
        VodVH<?> movieHolder = this.movieHolder;
        // Gaining focus resets focusedPosition to 0 before the notify; losing focus notifies
        // without changing it.
        if (hasFocus) {
            movieHolder.focusedPosition = 0;
        }
        movieHolder.notifyItemChanged(movieHolder.current_position);
    }
}
