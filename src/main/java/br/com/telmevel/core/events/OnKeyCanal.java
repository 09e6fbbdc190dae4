/*
 * Key listener for the channel grid that turns D-pad presses into moves of a CanalVH selection. Up
 * and down call CanalVH.Companion.moveSelection with one row of spanCount items, and both share a
 * 50 ms throttle kept in lastEventTime. Left clears the selection to -1 and lets the key continue.
 * Back, key releases and all other keys are returned unhandled.
 */
package br.com.telmevel.core.events;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.core.vh.CanalVH;

import kotlin.jvm.internal.Intrinsics;

public final class OnKeyCanal implements View.OnKeyListener {
    private final CanalVH<?> canalVH;
    private final RecyclerView channelRecycler;
    /**
     * Event time of the last up or down press that was let through; it starts at 0, and rejected
     * presses do not update it.
     */
    private long lastEventTime;

    public OnKeyCanal(CanalVH<?> canalVH, RecyclerView channelRecycler) {
        Intrinsics.checkNotNullParameter(canalVH, "canalVH");
        Intrinsics.checkNotNullParameter(channelRecycler, "channelRecycler");
        this.canalVH = canalVH;
        this.channelRecycler = channelRecycler;
    }

    public final CanalVH<?> getCanalVH() {
        return this.canalVH;
    }

    public final RecyclerView getChannelRecycler() {
        return this.channelRecycler;
    }

    public final long getLastEventTime() {
        return this.lastEventTime;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        // Returning false for back lets the key reach other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        boolean handled = true;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            handled = false;
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                long eventTime = keyEvent.getEventTime();
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                            return false;
                        }
                        // Example: a press at 1000 ms is taken and stored; one at 1040 ms gives
                        // 40, which is at most 50, so it is swallowed with true; one at 1060 ms
                        // gives 60 against the stored 1000 and moves.
                        long elapsed = eventTime - this.lastEventTime;
                        if (elapsed <= 50) {
                            return true;
                        }
                        this.lastEventTime = eventTime;
                        CanalVH<?> canalVH = this.canalVH;
                        // At position 0 the up press is consumed without moving.
                        if (canalVH.current_position == 0) {
                            return true;
                        }
                        // Up moves back by spanCount, one row. Down below moves forward by one row.
                        return CanalVH.Companion.moveSelection(canalVH, -canalVH.spanCount);
                    }
                    // Left sets current_position to -1 and notifies the old position, then falls
                    // through to return false, so the key still reaches other handlers.
                    CanalVH<?> leftCanalVH = this.canalVH;
                    int previousPosition = leftCanalVH.current_position;
                    leftCanalVH.current_position = -1;
                    leftCanalVH.notifyItemChanged(previousPosition);
                    this.canalVH.notifyItemChanged(-1);
                    RecyclerView recyclerView = this.canalVH.recyclerView;
                    Intrinsics.checkNotNull(recyclerView);
                    recyclerView.scrollToPosition(-1);
                } else {
                    long downElapsed = eventTime - this.lastEventTime;
                    if (downElapsed <= 50) {
                        return true;
                    }
                    this.lastEventTime = eventTime;
                    CanalVH<?> downCanalVH = this.canalVH;
                    return CanalVH.Companion.moveSelection(downCanalVH, downCanalVH.spanCount);
                }
            } else {
                keyEvent.getAction();
                return false;
            }
        } else {
            keyEvent.getAction();
        }
        return handled;
    }

    public final void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }
}
