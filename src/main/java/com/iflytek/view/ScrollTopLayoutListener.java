/*
 * A one-shot layout listener for InternalListView. On the first global layout, if no ScrollView is
 * stored yet, it looks two levels up for one and keeps it in the list view's container field. It
 * then posts ScrollTopRunnable to scroll that view to the top.
 */
package com.iflytek.view;

import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 在ScrollView中使用ListView时，ScrollView默认滑到ListView的位置，而不是ScrollView的最顶部
 */
final class ScrollTopLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final InternalListView listView;

    ScrollTopLayoutListener(InternalListView owner) {
        listView = owner;
    }

    @Override
    public void onGlobalLayout() {
        if (listView.container == null) {
            ViewParent parent = listView.getParent();
            if (parent != null) {
                parent = parent.getParent();
                if (parent != null && parent instanceof ScrollView) {
                    listView.container = (ScrollView) parent;
                }
            }
        }
        if (listView.container != null) {
            listView.post(new ScrollTopRunnable(ScrollTopLayoutListener.this));
        }
        // The listener is removed on every path, so it runs once per registration even when no
        // ScrollView is found.
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
