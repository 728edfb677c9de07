/*
 * Maps ItemTouchHelper gestures onto SignersAdapter. Vertical drags reorder rows through moveItem,
 * and horizontal swipes in either direction delete a row through removeItem. A long press starts a
 * drag, in addition to the drag handle routed through OnStartDragListener.
 */
package com.torvenor.in.ui.sign.request.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SignersItemTouchCallback extends ItemTouchHelper.Callback {

    SignersAdapter adapter;

    public SignersItemTouchCallback(SignersAdapter signersAdapter) {
        this.adapter = signersAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags =  ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called for each row the dragged row passes. Returning true tells the helper that the
        // move has already been applied.
        this.adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping either way removes the row at its current adapter position.
        this.adapter.removeItem(viewHolder.getAdapterPosition());

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
