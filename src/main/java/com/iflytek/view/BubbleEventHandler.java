/*
 * A stateless bubble listener shared through one static instance. Each bubble event calls
 * resetState on the view that fired it, so any number of bubbles can use the same object.
 */
package com.iflytek.view;

import android.support.annotation.NonNull;

/**
 * Forwards the bubble callback to {@link DraggableBubbleView}.
 */
final class BubbleEventHandler implements DraggableBubbleView.BubbleListener {
    private static final BubbleEventHandler instance = new BubbleEventHandler();

    private BubbleEventHandler() {
    }

    public static DraggableBubbleView.BubbleListener getInstance() {
        return instance;
    }

    @Override
    public void onBubbleEvent(@NonNull DraggableBubbleView view) {
        view.resetState();
    }
}
