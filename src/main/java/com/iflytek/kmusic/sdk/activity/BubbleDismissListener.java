/*
 * Forwards a bubble event from a DraggableBubbleView to the static MessageActivity.onBubbleDismiss
 * handler, with the view as the only argument.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.view.DraggableBubbleView;

final class BubbleDismissListener implements DraggableBubbleView.BubbleListener {

    /**
     * There is no per-use state, so this single instance is handed to every caller of getInstance.
     */
    private static final BubbleDismissListener instance = new BubbleDismissListener();

    private BubbleDismissListener() {
    }

    public static DraggableBubbleView.BubbleListener getInstance() {
        return instance;
    }

    @Override
    public final void onBubbleEvent(DraggableBubbleView draggableBubbleView) {
        MessageActivity.onBubbleDismiss(draggableBubbleView);
    }
}
