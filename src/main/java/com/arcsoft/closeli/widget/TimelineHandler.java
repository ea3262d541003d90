/*
 * Runs two delayed actions for TimelineView on the thread whose Looper it was created on, and does
 * nothing once the view is closed.
 */
package com.arcsoft.closeli.widget;

import android.os.Handler;
import android.os.Message;

class TimelineHandler extends Handler {
    final TimelineView timelineView;

    TimelineHandler(TimelineView view) {
        timelineView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!timelineView.closed) {
            switch (msg.what) {
                case 1:
                    // Message 1 selects the time under the view's horizontal center; message 2
                    // switches the gesture listener off; other codes are ignored.
                    timelineView.controller.smoothScrollTo(timelineView.viewWidth / 2, true);
                    break;
                case 2:
                    timelineView.gestureListener.setActive(false);
                    break;
            }
        }
    }
}
