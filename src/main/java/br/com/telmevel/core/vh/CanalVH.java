/*
 * Base RecyclerView adapter for a key-driven channel list. It tracks current_position as the
 * selected item and focusedPosition as the last requested move target, and it publishes itself
 * through Helper.canalVH. When attached, it installs key, click and focus listeners on its
 * RecyclerView. Companion.moveSelection shifts the selection by an offset, redraws the old and new
 * rows and scrolls to the new one; the static moveSelection just delegates to it.
 */
package br.com.telmevel.core.vh;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.core.Utilities.FocusState;
import br.com.telmevel.core.events.OnFocusCanal;
import br.com.telmevel.core.events.OnKeyCanal;


public abstract class CanalVH<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {




    public static final Companion Companion = new Companion();

    private Context mContext;
    public RecyclerView recyclerView;
    private FocusState.Target canalState;
    public int focusedPosition;
    public int current_position;
    public int spanCount;

    public CanalVH(Context context)
    {
        super();
        this.mContext = context;

        // Both positions start at -1, so nothing is selected until a move sets current_position.
        this.focusedPosition = -1;
        current_position = -1;
        this.spanCount= 1;
        // Each newly built adapter becomes the shared Helper.canalVH; moveSelection sets it again
        // on every call.
        Helper.canalVH =this;
    }

    public FocusState.Target getCanalState() {
        return canalState;
    }

    public void setCanalState(FocusState.Target canalState) {
        this.canalState = canalState;
    }

    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerview)
    {
        // moveSelection scrolls through this field, so an in-range move requires the adapter to be
        // attached first.
        recyclerView = recyclerview;
        // With no item animator, the notifyItemChanged calls made on each move redraw rows without
        // a change animation.
        recyclerview.setItemAnimator(null);


        recyclerview. setOnKeyListener(new OnKeyCanal(this, recyclerview));
            // Clicking the list clicks the item at the current position, if one is selected
            recyclerView.setOnClickListener(  v -> {
                RecyclerView.ViewHolder holder = recyclerview.findViewHolderForAdapterPosition(current_position);
                if (holder == null) return;
                View itemView = holder.itemView;
                if(itemView != null)
                    itemView.callOnClick();
            });


            recyclerview.setOnFocusChangeListener(new OnFocusCanal(this));




    }

    public static final boolean moveSelection(CanalVH<?> canal, int offset) {
        return Companion.moveSelection(canal, offset);
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean moveSelection(CanalVH<?> canal, int offset) {
            int previousPosition = canal.current_position ;
            // Example: with current_position 3 and offset = -1, focusedPosition becomes 2. From
            // position 0, it becomes -1, item 0 is redrawn, and false is returned so the key is
            // not consumed.
            canal.focusedPosition=  previousPosition + offset;
            Helper.canalVH = canal;
            // Below zero, current_position keeps its value, but focusedPosition stays negative.
            if (canal.focusedPosition < 0) {
                canal.notifyItemChanged(previousPosition);
                return false;
            }
            // Example: with 10 items, current_position 3 and offset 1, rows 3 and 4 are redrawn,
            // current_position becomes 4 through the assignment inside the call, and the list
            // scrolls to 4.
            if (canal.focusedPosition < canal.getItemCount()) {
                canal.notifyItemChanged( canal.current_position);
                canal.notifyItemChanged(canal.current_position =  canal.focusedPosition);


                RecyclerView recyclerview = canal.recyclerView;
                recyclerview.scrollToPosition(canal.current_position );
                return true;
            } else if (canal.focusedPosition >= canal.getItemCount())
                return true;
            else return false;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

}
