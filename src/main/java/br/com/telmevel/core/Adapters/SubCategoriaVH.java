/*
 * Base adapter for lists driven by a TV remote or gamepad, which keeps the selected row itself
 * instead of using view focus. When attached it keeps the RecyclerView, turns off item animations
 * and installs key and focus listeners built around this adapter. Companion.moveSelection is the
 * shared step that shifts the selection by an offset, redraws the old and new rows and scrolls to
 * the new one. Stepping above the first row moves Fragment_Vod.categoryState to its target state
 * so the category list can take over.
 */
package br.com.telmevel.core.Adapters;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.core.Utilities.FocusState;
import br.com.telmevel.core.onclick.SubCategoriaReciclerOnKey;
import br.com.telmevel.fragments.Fragment_Vod;

public abstract class SubCategoriaVH<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {


    public static final class Companion {
        private Companion() {
        }

        // DPAD_CENTER, ENTER or gamepad button A
        public final boolean isSelectKey(KeyEvent keyEvent) {
            int keyCode = keyEvent.getKeyCode();
            return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A;
        }

        // Moves the selection by the given offset; returns whether the key was handled
        public final boolean moveSelection(SubCategoriaVH<?> subCategoriaVH, int offset) {
            int selectedPosition = subCategoriaVH.selectedPosition + offset;
            subCategoriaVH.nextPosition = selectedPosition;
            if (selectedPosition >= 0 && selectedPosition < subCategoriaVH.getItemCount()) {
                subCategoriaVH.notifyItemChanged(subCategoriaVH.selectedPosition);
                subCategoriaVH.selectedPosition = subCategoriaVH.nextPosition;
                subCategoriaVH.notifyItemChanged(subCategoriaVH.selectedPosition);
                RecyclerView recyclerView = subCategoriaVH.recyclerView;
                recyclerView.scrollToPosition(subCategoriaVH.selectedPosition);
            } else if (subCategoriaVH.nextPosition != subCategoriaVH.getItemCount()) {
                // At -1, from row 0 going up, focus moves to the category state and row 0 is
                // redrawn. Mode 2 consumes the key, and other modes return false so it can go
                // elsewhere. Any other out-of-range target also returns false.
                if (subCategoriaVH.nextPosition == -1) {
                    Fragment_Vod.categoryState = FocusState.Target.INSTANCE;
                    subCategoriaVH.notifyItemChanged(0);
                    if (subCategoriaVH.getMode() == 2) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }

    private int mode;
    public int nextPosition;
    public RecyclerView recyclerView;
    public int selectedPosition;
    public static final Companion Companion = new Companion();

    public SubCategoriaVH(int mode) {
        this.mode = mode;
        this.selectedPosition = 1;
        // -1 means no move tried yet; the selected row's underline stays gray until this is 0 or more.
        this.nextPosition = -1;
        // The start row is 1 normally and 0 while Helper.isSearching is set.
        this.selectedPosition = !Helper.isSearching ? 1 : 0;
    }

    public final int getMode() {
        return this.mode;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // With no item animator, the notifyItemChanged calls in moveSelection redraw at once, with
        // no change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnKeyListener(new SubCategoriaReciclerOnKey(this, recyclerView));
        recyclerView.setOnFocusChangeListener(new SubCategoriaRecicleOnFocus(this));
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
}
