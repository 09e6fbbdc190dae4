/*
 * Turns remote-control keys on the category list's recycler view into selection moves, clicks and
 * long clicks on New_vod_categoria_vh rows. Back is swallowed on key down. Left and right move the
 * selection through Companion.moveSelection. Up and down clear the focused marker so focus can
 * leave the list, and down also sets Fragment_Vod.categoryState to ITEMS. The confirm key is
 * followed across its down and up events, with longPressed carrying state between them: a long
 * press performs a long click on the selected row, and a short release performs a click.
 */
package br.com.telmevel.core.Adapters;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.core.Utilities.FocusState;
import br.com.telmevel.fragments.Fragment_Vod;

import kotlin.jvm.internal.Intrinsics;

public final class NewVodCat_recycle_onkey implements View.OnKeyListener {

    private final RecyclerView recyclerView;

    private final New_vod_categoria_vh<?> viewHolder;

    /** Set when the confirm key's press turned into a long press, so its release clicks nothing. */
    private boolean longPressed;

    public NewVodCat_recycle_onkey(New_vod_categoria_vh<?> new_vod_categoria_vh, RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(new_vod_categoria_vh, "new_vod_categoria_vh");
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.viewHolder = new_vod_categoria_vh;
        this.recyclerView = recyclerView;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final New_vod_categoria_vh<?> getViewHolder() {
        return this.viewHolder;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        RecyclerView.ViewHolder holder;
        RecyclerView.ViewHolder focusedHolder;
        RecyclerView.ViewHolder target;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyEvent.getAction();
        }
        boolean handled = false;
        // Back is consumed only on key down; its key up goes through the checks below.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
        }
        if (handled) {
            return true;
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (!New_vod_categoria_vh.Companion.isConfirmKey(keyEvent)) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        Fragment_Vod.categoryState = FocusState.Target.ITEMS;
                        // -100 is a negative marker. Any negative focusedPosition makes the
                        // selected row bind with the last-focus background instead of the focused
                        // one.
                        this.viewHolder.focusedPosition = -100;
                        // Only consumed while the channel list is hidden in the two-row layout
                        if (this.viewHolder.getViewType() == 2) {
                            View channelView = Fragment_Vod.channel_rview;
                            Intrinsics.checkNotNull(channelView);
                            if (channelView.getVisibility() == View.GONE) {
                                handled = true;
                            }
                        }
                        // An unconsumed key lets the system move focus to the next view below the
                        // list.
                        return handled;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right and left shift the selection by one row. moveSelection's result
                        // decides whether the key is consumed, so left on row 0 lets focus leave
                        // the list.
                        return New_vod_categoria_vh.Companion.moveSelection(this.viewHolder, 1);
                    } else {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return New_vod_categoria_vh.Companion.moveSelection(this.viewHolder, -1);
                        }
                    }
                } else {
                    // Up only clears the focused marker. The code below returns false so focus can
                    // move up out of the list.
                    this.viewHolder.focusedPosition = -100;
                }
                // Other keys are not consumed.
                return false;
            } else if ((keyEvent.getFlags() & KeyEvent.FLAG_LONG_PRESS) != KeyEvent.FLAG_LONG_PRESS) {
                // Only the first press, with repeat count 0, resets the flag. startTracking lets
                // the system mark a later repeat of this press with FLAG_LONG_PRESS.
                if (keyEvent.getRepeatCount() == 0) longPressed = false;
                keyEvent.startTracking();
            } else {
                // Setting the flag makes the matching key up skip its click.
                longPressed = true;
                New_vod_categoria_vh<?> new_vod_categoria_vh = this.viewHolder;
                RecyclerView recyclerView2 = new_vod_categoria_vh.getRecyclerView();
                if (recyclerView2 != null) {
                    // The holder is null when the selected row is not laid out, for example when
                    // it is scrolled off screen. In that case nothing is long clicked.
                    focusedHolder = recyclerView2.findViewHolderForAdapterPosition(new_vod_categoria_vh.selectedPosition);
                } else {
                    focusedHolder = null;
                }
                if (focusedHolder != null) {
                    RecyclerView recyclerView3 = this.viewHolder.getRecyclerView();
                    if (recyclerView3 != null) {
                        target = recyclerView3.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition);
                    } else {
                        target = null;
                    }
                    Intrinsics.checkNotNull(target);
                    target.itemView.performLongClick();
                }
            }
            // Only confirm key downs reach here, and they are always consumed, whether or not a
            // row was long clicked.
            return true;
        } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // A confirm release that ends no long press counts as a tap and clicks the selected
            // row. A release after a long press returns false.
            if (New_vod_categoria_vh.Companion.isConfirmKey(keyEvent) && !longPressed) {
                New_vod_categoria_vh<?> new_vod_categoria_vh2 = this.viewHolder;
                RecyclerView recyclerView4 = new_vod_categoria_vh2.getRecyclerView();
                if (recyclerView4 != null) {
                    holder = recyclerView4.findViewHolderForAdapterPosition(new_vod_categoria_vh2.selectedPosition);
                } else {
                    holder = null;
                }
                if (holder != null) {
                    RecyclerView recyclerView5 = this.viewHolder.getRecyclerView();
                    if (recyclerView5 != null) {
                        target = recyclerView5.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition);
                    } else {
                        target = null;
                    }
                    Intrinsics.checkNotNull(target);
                    target.itemView.callOnClick();
                }
                // A short confirm release is consumed even when no holder is laid out for the
                // selected row.
                return true;
            }
        }
        // Non-confirm key ups and a confirm release after a long press are not consumed.
        return false;
    }
}
