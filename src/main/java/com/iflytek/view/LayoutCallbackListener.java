/*
 * A one-shot global layout listener that ViewHelper2.whenLaidOut registers on the root view. On
 * the next layout pass it runs its callback once.
 */
package com.iflytek.view;

import android.view.ViewTreeObserver;

import com.iflytek.utils.function.Action;

final class LayoutCallbackListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final Action callback;

    final ViewHelper2 helper;

    LayoutCallbackListener(ViewHelper2 helper, Action callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        // The listener removes itself before calling back, so later layout passes do not run the
        // callback again.
        helper.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        callback.run();
    }
}
