/*
 * Lets rows be reordered by long-press dragging up or down, never by swiping, and forwards each
 * move to the adapter, which asks its host to store the new order.
 */
package com.ixnolin.mobiletoken.ui.banklist;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final BankListAdapter mBankListAdapter;

    ItemTouchHelperCallback(BankListAdapter bankListAdapter) {
        mBankListAdapter = bankListAdapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // With zero or one bank there is nothing to reorder, so dragging is turned off.
        int dragFlags = recyclerView.getAdapter().getItemCount() > 1 ?
                ItemTouchHelper.DOWN | ItemTouchHelper.UP :
                0;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move happened, although the adapter only
        // reorders its list after the store succeeds.
        mBankListAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    /**
     * Swipe flags are 0, so no swipe reaches this method.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
