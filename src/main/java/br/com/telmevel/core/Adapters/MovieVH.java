package br.com.telmevel.core.Adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.core.Utilities.FocusState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base adapter for the grid's selection state. selectedPosition is the highlighted item.
 * targetPosition is where the last click or move aimed, and it stays -1 until the first one.
 */
public abstract class MovieVH<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private Context context;
    private FocusState.Target focusState;
    public int selectedPosition;
    private int spanCount;
    public int targetPosition = -1;
    private RecyclerView recyclerView;

    public MovieVH(Context context2) {
        Intrinsics.checkNotNullParameter(context2, "context");
        this.context = context2;
        // Four columns while searching, six otherwise. This is read only once here, so a later
        // change of Helper.isSearching needs setSpanCount.
        this.spanCount = Helper.isSearching ? 4 : 6;
    }

    public final Context getContext() {
        return this.context;
    }

    public final FocusState.Target getFocusState() {
        return this.focusState;
    }

    public final int getSpanCount() {
        return this.spanCount;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        Intrinsics.checkNotNullParameter(recyclerView2, "recyclerView");
        this.recyclerView = recyclerView2;
        // With no item animator, the notifyItemChanged calls made on every selection move redraw
        // without change animations.
        recyclerView2.setItemAnimator(null);
        recyclerView2.setOnKeyListener(new MovieRecyclerOnKey(this));
        recyclerView2.setOnClickListener(new MovieRecyclerOnClick(this));
        recyclerView2.setOnFocusChangeListener(new MovieRecyclerOnFocus(this));
    }

    public final void setContext(Context context2) {
        Intrinsics.checkNotNullParameter(context2, "<set-?>");
        this.context = context2;
    }

    public final void setFocusState(FocusState.Target focusState) {
        this.focusState = focusState;
    }

    public final void setSpanCount(int i) {
        this.spanCount = i;
    }

    public final void setRecyclerView(RecyclerView recyclerView2) {
        this.recyclerView = recyclerView2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker e_22) {
            this();
        }

        // Moves the selection by the given offset; the result tells whether the key event was consumed.
        public final boolean moveSelection(MovieVH<?> movieVH, int i) {
            Intrinsics.checkNotNullParameter(movieVH, "pVar");
            int i2 = movieVH.selectedPosition;
            movieVH.targetPosition = i2 + i;
            // Moving before the first item redraws the current item and returns false, so the key
            // is left to other handlers. For example, selected 0 with offset -1 gives target -1.
            if (movieVH.targetPosition < 0) {
                movieVH.notifyItemChanged(i2);
                return false;
            } else if (movieVH.targetPosition < movieVH.getItemCount()) {
                movieVH.notifyItemChanged(movieVH.selectedPosition);
                movieVH.selectedPosition = movieVH.targetPosition;
                movieVH.notifyItemChanged(movieVH.selectedPosition);
                RecyclerView recyclerView = movieVH.getRecyclerView();
                Intrinsics.checkNotNull(recyclerView);
                recyclerView.scrollToPosition(movieVH.selectedPosition);
                return true;
            } else if (movieVH.targetPosition >= movieVH.getItemCount()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
