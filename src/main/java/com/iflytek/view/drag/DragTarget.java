package com.iflytek.view.drag;

/**
 * {@link DragTarget} is responsible for handle drag operation.
 */
public interface DragTarget {

    /**
     * Set the bottom(top) hold distance. The refresh view holds only when
     * the distance is set greater than 0.
     *
     * @param topDistance    length to hold at top, 0 or less to disable.
     * @param bottomDistance length to hold at bottom, 0 or less to disable.
     */
    void setHoldDistances(int topDistance, int bottomDistance);

    /**
     * Get the top hold distance.
     *
     * @return the top hold distance, 0 if not set.
     */
    int getTopHoldDistance();

    /**
     * Get the refresh state.
     *
     * @return refresh state.
     */
    int getState();

    /**
     * Get the refresh position.
     *
     * @return refresh position.
     */
    int getPosition();

    /**
     * Animate the refresh to settle to the hold position after top or bottom overscroll.
     * If the view has no hold distance settled, the animation will be skipped.
     *
     * @param fromTop true if the refresh view comes from the top, false otherwise.
     */
    void settleToHold(boolean fromTop);

    /**
     * Animate the offset back to zero.
     */
    void release();

    /**
     * Add a listener.
     *
     * @param listener listener to add.
     */
    void addListener(Listener listener);

    /**
     * Remove a listener.
     *
     * @param listener listener to remove.
     */
    void removeListener(Listener listener);

    /**
     * A listener interface provides some callbacks.
     */
    interface Listener {

        /**
         * Callback when the pull offset changed.
         *
         * @param offset current offset.
         */
        void onOffsetChanged(float offset);

        /**
         * Callback when the pull state changed.
         *
         * @param position position.
         * @param state    current state.
         */
        void onStateChanged(int position, int state);
    }
}
