/*
 * Abstract RecyclerView adapter base that holds the selection state of a focusable movie grid.
 * selectedPosition is the highlighted row, and targetPosition is the row the last move or tap
 * aimed at. When attached, it stores the recycler view and installs key, click and focus listeners
 * that each receive this adapter. Companion.moveSelection shifts the selection by an offset and
 * scrolls to the new row. Subclasses such as Movie_Adapter read these fields when binding rows.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.core.Utilities.FocusState;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class MovieVH<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private Context context;
    private FocusState.Target focusState;
    public int selectedPosition;
    private int spanCount;
    /**
     * -1 means there is no target. Movie_Adapter treats the selected row as focused only while
     * this value is >= 0.
     */
    public int targetPosition = -1;
    private RecyclerView recyclerView;

    public MovieVH(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The span count is fixed at construction: 4 while Helper.isSearching is set, otherwise 6.
        // Changing the flag later has no effect unless setSpanCount is called.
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
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        this.recyclerView = recyclerView;
        // With no item animator, notifyItemChanged redraws rows at once without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setOnKeyListener(new MovieRecyclerOnKey(this));
        recyclerView.setOnClickListener(new MovieRecyclerOnClick(this));
        recyclerView.setOnFocusChangeListener(new MovieRecyclerOnFocus(this));
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

    public final void setFocusState(FocusState.Target focusState) {
        this.focusState = focusState;
    }

    public final void setSpanCount(int i) {
        this.spanCount = i;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Moves the selection by the given offset; the result tells whether the key event was consumed.
        public final boolean moveSelection(MovieVH<?> movieVH, int offset) {
            Intrinsics.checkNotNullParameter(movieVH, "movieVH");
            int previousPosition = movieVH.selectedPosition;
            movieVH.targetPosition = previousPosition + offset;
            // A move before row 0 redraws the old row and leaves the key unconsumed, so focus can
            // leave the grid. targetPosition stays negative, so that row loses its focused look.
            // Example: selectedPosition 2 with offset -6 gives -4.
            if (movieVH.targetPosition < 0) {
                movieVH.notifyItemChanged(previousPosition);
                return false;
            } else if (movieVH.targetPosition < movieVH.getItemCount()) {
                movieVH.notifyItemChanged(movieVH.selectedPosition);
                movieVH.selectedPosition = movieVH.targetPosition;
                movieVH.notifyItemChanged(movieVH.selectedPosition);
                RecyclerView recyclerView = movieVH.getRecyclerView();
                // The recycler view must already be attached, or this check fails.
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
