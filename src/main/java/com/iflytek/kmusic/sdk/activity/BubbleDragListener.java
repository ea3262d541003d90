/*
 * Routes a bubble event to the static MessageActivity.onBubbleDrag handler, passing the bubble
 * view on as it arrives.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.view.DraggableBubbleView;

final class BubbleDragListener implements DraggableBubbleView.BubbleListener {

    /**
     * It is stateless, so the one instance built at class load is shared by every getInstance
     * caller.
     */
    private static final BubbleDragListener instance = new BubbleDragListener();

    private BubbleDragListener() {
    }

    public static DraggableBubbleView.BubbleListener getInstance() {
        return instance;
    }

    @Override
    public final void onBubbleEvent(DraggableBubbleView draggableBubbleView) {
        MessageActivity.onBubbleDrag(draggableBubbleView);
    }
}
