/*
 * Key handler for the subcategory list of the VOD screen, driven by a remote or d-pad. A back
 * release returns the dashboard to its main view, and back presses are consumed so that only the
 * release acts. A select release clicks the selected item, and a select press that becomes a long
 * press long-clicks it. The longPressed field carries that state from the press to its release.
 * Left and right move the selection through SubCategoriaVH.Companion.moveSelection, while up and
 * down reset nextPosition. The boolean result tells the framework whether the event was consumed.
 */
package br.com.telmevel.core.onclick;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.core.Adapters.SubCategoriaVH;
import br.com.telmevel.core.Utilities.FocusState;
import br.com.telmevel.fragments.Fragment_Vod;

public final class SubCategoriaReciclerOnKey implements View.OnKeyListener {

    private final SubCategoriaVH<?> viewHolder;
    private final RecyclerView recyclerView;
    /** Set when the select key's press turned into a long press, so its release clicks nothing. */
    private boolean longPressed;

    public SubCategoriaReciclerOnKey(SubCategoriaVH<?> viewHolder, RecyclerView recyclerView) {
        this.viewHolder = viewHolder;
        this.recyclerView = recyclerView;
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SubCategoriaVH<?> getViewHolder() {
        return viewHolder;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // True only for the first ACTION_DOWN of a press, not for auto-repeats.
        boolean initialKeyDown = (keyEvent.getRepeatCount() == 0) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN);
        // Handle KEYCODE_BACK.
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            New_Dashboard.Companion.getNewDashboard().back_to_main();
            return true;
        } else if (initialKeyDown && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        } else if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        // Handle (initial) key presses.

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (SubCategoriaVH.Companion.isSelectKey(keyEvent)) {
                // A short select press starts tracking so the framework can later mark it as a
                // long press. When the event already carries FLAG_LONG_PRESS, the selected item
                // gets a long click instead, and the release that ends that press clicks nothing.
                if (initialKeyDown) longPressed = false;
                if ((keyEvent.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) longPressed = true;
                if ((keyEvent.getFlags() & KeyEvent.FLAG_LONG_PRESS) != KeyEvent.FLAG_LONG_PRESS) {
                    keyEvent.startTracking();
                } else if (this.viewHolder.recyclerView != null&& this.viewHolder.recyclerView.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition) != null) {
                    this.viewHolder.recyclerView.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition).itemView.performLongClick();

                }
                handled = true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up leaves handled false, so the framework's default focus handling still gets
                // the event.
                this.viewHolder.nextPosition = -100;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                Fragment_Vod.categoryState = FocusState.Target.INSTANCE;
                this.viewHolder.nextPosition = -100;
                // Down is consumed only when the holder is in mode 2 and the channel list is
                // hidden; otherwise default focus handling still gets the event.
                handled = (this.viewHolder.getMode() == 2 && Fragment_Vod.channel_rview.getVisibility() == View.GONE);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                handled = SubCategoriaVH.Companion.moveSelection(this.viewHolder,  1);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // At position 0, focus first moves to the VOD fragment's search button, and
                // moveSelection still runs with -1; its result decides whether the event is
                // consumed.
                if(this.viewHolder.selectedPosition == 0){
                   New_Dashboard.Companion.getNewDashboard().fragment_vod.searchBtn.requestFocus();
                }
                handled = SubCategoriaVH.Companion.moveSelection(this.viewHolder, -1);
            }


        } else if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && SubCategoriaVH.Companion.isSelectKey(keyEvent) && !longPressed) {
            if (this.viewHolder.recyclerView != null&& this.viewHolder.recyclerView.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition) != null) {
                // ENTER clicks only while Helper.clickOnce is false and then sets it, so later
                // ENTER releases click nothing while the flag stays true. Other select keys click
                // on every release.
                if (keyCode ==  KeyEvent.KEYCODE_ENTER) {

                    if(!Helper.clickOnce){
                        this.viewHolder.recyclerView.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition).itemView.callOnClick();
                        Helper.clickOnce=  true;

                    }
                } else{
                    this.viewHolder.recyclerView.findViewHolderForAdapterPosition(this.viewHolder.selectedPosition).itemView.callOnClick();

                }
            }

            // Any select release that is not the end of a long press is consumed, even when no
            // holder is found at selectedPosition.
            handled = true;

        }
        return handled;





    }
}
