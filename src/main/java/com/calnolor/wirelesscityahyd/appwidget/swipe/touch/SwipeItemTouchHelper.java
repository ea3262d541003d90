/*
 * Wraps ItemTouchHelper around a single SwipeCallback, and each setter forwards to that callback,
 * so drag, swipe, the flags provider and both listeners are all configured through this one helper
 * object.
 */
package com.calnolor.wirelesscityahyd.appwidget.swipe.touch;

import android.support.v7.widget.helper.CompatItemTouchHelper;

public class SwipeItemTouchHelper extends CompatItemTouchHelper {

    private SwipeCallback callback;

    public SwipeItemTouchHelper() {
        this(new SwipeCallback());
    }

    /**
     * Private, so the only callback ever used is the SwipeCallback made by the public constructor;
     * the cast reads that same callback back through getCallback.
     */
    private SwipeItemTouchHelper(SwipeCallback swipeCallback) {
        super(swipeCallback);
        callback = (SwipeCallback) getCallback();
    }

    public void setOnItemMoveSwipeListener(OnItemMoveSwipeListener moveSwipeListener) {
        callback.setMoveSwipeListener(moveSwipeListener);
    }

    public void setMovementFlagsProvider(MovementFlagsProvider movementFlagsProvider) {
        callback.setMovementFlagsProvider(movementFlagsProvider);
    }


    public void setLongPressDragEnabled(boolean isLongPressDragEnabled) {
        callback.setLongPressDragEnabled(isLongPressDragEnabled);
    }

    public void setItemViewSwipeEnabled(boolean isItemViewSwipeEnabled) {
        callback.setItemViewSwipeEnabled(isItemViewSwipeEnabled);
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener stateChangedListener) {
        callback.setStateChangedListener(stateChangedListener);
    }

    public OnItemStateChangedListener getOnItemStateChangedListener() {
        return callback.getStateChangedListener();
    }

}
