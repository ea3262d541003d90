package com.iflytek.kmusic.sdk.view.stickylistview;

import android.view.MotionEvent;
import android.view.View;

// Forwards touch events to the wrapped listener with the list view as the source view.
final class WrappedOnTouchListener implements View.OnTouchListener {
    final View.OnTouchListener listener;
    final StickyListHeadersListView listView;

     WrappedOnTouchListener( StickyListHeadersListView main, View.OnTouchListener wrapped) {
        listView = main;
        listener = wrapped;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The wrapped listener always gets the list view as its source, never the touched child.
        // Its return value decides whether the event is consumed.
        return listener.onTouch(listView, motionEvent);
    }
}
