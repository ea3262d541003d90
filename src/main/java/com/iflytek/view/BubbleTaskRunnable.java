/*
 * A deferred task bound to one bubble. When it runs, it calls restoreToParent and then resetState
 * on that bubble, in that order.
 */
package com.iflytek.view;

/**
 * Runs a deferred action on {@link DraggableBubbleView}.
 */
final class BubbleTaskRunnable implements Runnable {

    private final DraggableBubbleView bubble;

    private BubbleTaskRunnable(DraggableBubbleView bubble) {
        this.bubble = bubble;
    }

    public static Runnable create(DraggableBubbleView bubble) {
        return new BubbleTaskRunnable(bubble);
    }

    @Override
    public void run() {
        bubble.restoreToParent();
        bubble.resetState();
    }
}
