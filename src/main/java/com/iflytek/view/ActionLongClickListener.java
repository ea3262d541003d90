/*
 * Adapts an Action to a View.OnLongClickListener, so each long click on the view runs the wrapped
 * action.
 */
package com.iflytek.view;

import android.view.View;

import com.iflytek.utils.function.Action;

final class ActionLongClickListener implements View.OnLongClickListener {

    private final Action callback;

    private ActionLongClickListener(Action callback) {
        this.callback = callback;
    }

    public static View.OnLongClickListener wrap(Action callback) {
        return new ActionLongClickListener(callback);
    }

    @Override
    public boolean onLongClick(View v) {
        callback.run();
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click for it.
        return true;
    }

}
