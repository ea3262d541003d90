package com.iflytek.kmusic.sdk.activity;

import com.iflytek.view.DraggableBubbleView;

/**
 * Holds no state, so a single shared instance serves every bubble view.
 */
final class HomeBubbleDragListener implements DraggableBubbleView.BubbleListener {
    private static final HomeBubbleDragListener INSTANCE = new HomeBubbleDragListener();

    private HomeBubbleDragListener() {
    }

    public static DraggableBubbleView.BubbleListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onBubbleEvent(DraggableBubbleView draggableBubbleView) {
        HomeActivity.access$4800(draggableBubbleView);
    }
}
