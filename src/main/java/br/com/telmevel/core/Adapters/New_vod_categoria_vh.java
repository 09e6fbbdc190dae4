package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.core.Utilities.FocusState;
import br.com.telmevel.fragments.Fragment_Vod;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base adapter for VOD category lists. It tracks a focused and a selected row and installs a key
 * listener on the list once it is attached.
 */
public abstract class New_vod_categoria_vh<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final Companion Companion = new Companion();

    private Context context;
    private int viewType;
    public int focusedPosition;
    public int selectedPosition;
    private RecyclerView recyclerView;

    /* ────────────────────── construtor ───────────────────────── */
    public New_vod_categoria_vh(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
        // -1 means no row has focus yet. selectedPosition keeps its default of 0.
        this.focusedPosition = -1;
    }

    /* ────────────────────── getters / setters ───────────────── */
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public int getViewType() {
        return viewType;
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /* ────────────────────── BINDING ──────────────────────────── */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // The listener is installed on attach, so it acts on the list this adapter is currently
        // attached to. recyclerView always holds the most recent one.
        recyclerView.setOnKeyListener(new NewVodCat_recycle_onkey(this, recyclerView));
    }

    /* ────────────────────── COMPANION ────────────────────────── */
    public static final class Companion {
        private Companion() {}

        /**
         * Confirm keys are D-pad center, Enter and gamepad A.
         */
        public final boolean isConfirmKey(KeyEvent keyEvent) {
            int keyCode = keyEvent.getKeyCode();
            return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_BUTTON_A;
        }
        /**
         * Computes the target row as selectedPosition + inc. Inside the range, the selection moves
         * there and the key is consumed. At -1 (one step above row 0), the selection stays,
         * categoryState goes to INSTANCE, row 0 is redrawn and the key is consumed. At getItemCount()
         * (past the last row), the key is consumed and nothing changes. Any other target returns
         * false. For example, with 10 items, selected 9 and inc +1, the target is 10, so it
         * returns true with the selection unchanged. focusedPosition keeps the out-of-range value
         * in those cases.
         */
        public final boolean moveSelection(New_vod_categoria_vh<?> vh, int inc) {
            vh.focusedPosition = vh.selectedPosition + inc;
            if (vh.focusedPosition >= 0 && vh.focusedPosition < vh.getItemCount()) {
                // The old row is redrawn first so it loses its highlight before the new row gains
                // it.
                vh.notifyItemChanged(vh.selectedPosition);
                vh.selectedPosition = vh.focusedPosition;
                vh.notifyItemChanged(vh.selectedPosition);
                // Posted, so the scroll runs after this key event returns.
                vh.getRecyclerView().post(() -> scrollToSelected(vh));
                return true;
            } else if (vh.focusedPosition != vh.getItemCount()) {
                if (vh.focusedPosition != -1) return false;
                Fragment_Vod.categoryState = FocusState.Target.INSTANCE;
                vh.notifyItemChanged(0);
                return true;
            } else {
                return true;
            }
        }

        public static void scrollToSelected(New_vod_categoria_vh vh) {
            scrollToSelectedPosition(vh);
        }
        private static final void scrollToSelectedPosition(New_vod_categoria_vh vh) {
            // Rows 0 to 5 never trigger a scroll. Only a selection at index 6 or later does.
            if (vh.selectedPosition >= 6) {
                RecyclerView recyclerView = vh.getRecyclerView();
                Intrinsics.checkNotNull(recyclerView);
                recyclerView.scrollToPosition(vh.selectedPosition);
            }
        }
    }
}
