/*
 * Forwards a bubble event to the static MessageActivity.onBubbleClick handler, passing the
 * DraggableBubbleView through unchanged.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.view.DraggableBubbleView;

final class BubbleClickListener implements DraggableBubbleView.BubbleListener {

    /**
     * The listener holds no state, so one eagerly built instance is shared and getInstance returns
     * it on every call.
     */
    private static final BubbleClickListener instance = new BubbleClickListener();

    private BubbleClickListener() {
    }

    public static DraggableBubbleView.BubbleListener getInstance() {
        return instance;
    }

    @Override
    public final void onBubbleEvent(DraggableBubbleView draggableBubbleView) {
        MessageActivity.onBubbleClick(draggableBubbleView);
    }
}
