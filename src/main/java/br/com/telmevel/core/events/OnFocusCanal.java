/*
 * Focus listener for a CanalVH that calls notifyItemChanged for the holder's current_position on
 * every focus change.
 */
package br.com.telmevel.core.events;

import android.view.View;

import br.com.telmevel.core.vh.CanalVH;

import kotlin.jvm.internal.Intrinsics;

public final class OnFocusCanal implements View.OnFocusChangeListener {
    private final CanalVH<?> canalHolder;

    public OnFocusCanal(CanalVH<?> canalHolder) {
        Intrinsics.checkNotNullParameter(canalHolder, "canalHolder");
        this.canalHolder = canalHolder;
    }

    public final CanalVH<?> getCanalHolder() {
        return canalHolder;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(view, "view");
        CanalVH<?> canalVH = canalHolder;
        // Only gaining focus resets focusedPosition to 0; losing focus leaves it unchanged but
        // still notifies the item.
        if (hasFocus) {
            canalVH.focusedPosition = 0;
        }
        canalVH.notifyItemChanged(canalVH.current_position);
    }
}
