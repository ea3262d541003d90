/*
 * A single shared, stateless listener for the home message bubble: when a bubble event fires, it
 * resets the message counter and then hides the bubble.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.MessageCounter;
import android.view.View;
import com.iflytek.view.DraggableBubbleView;

final class HomeBubbleDragListener implements DraggableBubbleView.BubbleListener {
    private static final HomeBubbleDragListener INSTANCE = new HomeBubbleDragListener();

    private HomeBubbleDragListener() {
    }

    public static DraggableBubbleView.BubbleListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onBubbleEvent(DraggableBubbleView draggableBubbleView) {
        // Dragging the bubble away clears every message count.
        MessageCounter.INSTANCE.clearCount(null);
        // INVISIBLE rather than GONE keeps the bubble's layout space, so nearby views don't shift.
        draggableBubbleView.setVisibility(View.INVISIBLE);
    }
}
