/*
 * Adapts RecyclerView's ItemTouchHelper callbacks to the three small interfaces in this package.
 * ItemTouchHelper asks getMovementFlags which directions an item may be dragged or swiped, then
 * reports moves and swipes, which are passed on by adapter position to the move/swipe listener,
 * while the start and end of a drag or swipe go to the state listener. The listeners and the flags
 * provider are optional, and each is null-checked before use. Long-press drag and swipe stay off
 * until their setters enable them.
 */
package com.calnolor.wirelesscityahyd.appwidget.swipe.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Both flags start false, so ItemTouchHelper neither starts a drag on long press nor allows
     * swiping until the setters switch them on.
     */
    private boolean longPressDragEnabled;
    private boolean itemViewSwipeEnabled;

    private OnItemMoveSwipeListener moveSwipeListener;
    private OnItemStateChangedListener stateChangedListener;
    /**
     * When set, it replaces the layout-based direction defaults in getMovementFlags for every
     * item.
     */
    private MovementFlagsProvider movementFlagsProvider;

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public void setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        this.itemViewSwipeEnabled = itemViewSwipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    public void setMoveSwipeListener(OnItemMoveSwipeListener moveSwipeListener) {
        this.moveSwipeListener = moveSwipeListener;
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        this.movementFlagsProvider = movementFlagsProvider;
    }

    public void setStateChangedListener(OnItemStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public OnItemStateChangedListener getStateChangedListener() {
        return stateChangedListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags, swipeFlags;
        // makeFlag of the idle state with no directions is 0, so a layout manager that is not
        // linear or grid, or a missing one, gets neither drag nor swipe.
        int movementFlags = ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, 0);

        if (movementFlagsProvider != null) {
            dragFlags = movementFlagsProvider.getDragFlags(recyclerView, viewHolder);
            swipeFlags = movementFlagsProvider.getSwipeFlags(recyclerView, viewHolder);
            movementFlags = makeMovementFlags(dragFlags, swipeFlags);
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first
            // or grids would fall into the list branch and get only two drag directions.
            if (layoutManager instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                movementFlags = makeMovementFlags(dragFlags, swipeFlags);
            } else if (layoutManager instanceof LinearLayoutManager) {
                // Drag follows the scroll axis and swipe runs across it: a horizontal list drags
                // left/right and swipes up/down, and a vertical list does the reverse.
                int layoutOrientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (layoutOrientation == LinearLayoutManager.HORIZONTAL) {
                    dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    movementFlags = makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    movementFlags = makeMovementFlags(dragFlags, swipeFlags);
                }
            }
        }

        return movementFlags;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During a swipe the item fades in proportion to how far it has moved across the list's
        // axis; e.g. in a vertical list an item 400px wide swiped to dX = -100 gets alpha 1 -
        // 100/400 = 0.75.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1.0f;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Grids also pass this check because GridLayoutManager extends LinearLayoutManager,
            // while other layout managers keep alpha 1.
            if (layoutManager instanceof LinearLayoutManager) {
                int layoutOrientation = ((LinearLayoutManager) layoutManager).getOrientation();
                if (layoutOrientation == LinearLayoutManager.HORIZONTAL) {
                    alpha = 1.0f - Math.abs(dY) / (float) viewHolder.itemView.getHeight();
                } else if (layoutOrientation == LinearLayoutManager.VERTICAL) {
                    alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                }
            }
            viewHolder.itemView.setAlpha(alpha);
        }

        // super still applies the translation by dX/dY, so the fade is added on top of the default
        // swipe drawing.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types never swap, so the listener is only asked about moves
        // within one view type.
        if (source.getItemViewType() != target.getItemViewType())
            return false;

        // The listener's return value tells ItemTouchHelper whether the move took place; without a
        // listener every move is refused.
        if (moveSwipeListener != null) {
            return moveSwipeListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }

        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the adapter position is passed on; the swipe direction is dropped.
        if (moveSwipeListener != null) {
            moveSwipeListener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The idle state is not forwarded here; clearView reports it instead, after
        // super.clearView has run.
        if (stateChangedListener != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            stateChangedListener.onItemStateChanged(viewHolder, actionState);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Pairs with onSelectedChanged, so the state listener gets the start of a drag or swipe
        // from there and its idle end from here.
        if (stateChangedListener != null) {
            stateChangedListener.onItemStateChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
        }
    }

}
