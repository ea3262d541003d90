/*
 * Adapts an Action to a View.OnClickListener, so each click on the view runs the wrapped action
 * and ignores which view was clicked.
 */
package com.iflytek.view;

import android.view.View;

import com.iflytek.utils.function.Action;

final class ActionClickListener implements View.OnClickListener {

    private final Action callback;

    private ActionClickListener(Action callback) {
        this.callback = callback;
    }

    public static View.OnClickListener wrap(Action callback) {
        return new ActionClickListener(callback);
    }

    @Override
    public void onClick(View v) {
        callback.run();
    }

}
