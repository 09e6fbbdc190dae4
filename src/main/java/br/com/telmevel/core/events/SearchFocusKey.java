package br.com.telmevel.core.events;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the search keys: a touch gives the key focus, like a D-pad move onto it,
 * and is not consumed, so the click still follows.
 */
public final class SearchFocusKey implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.requestFocusFromTouch();
        }
        return false;
    }
}
