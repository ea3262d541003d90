/*
 * Adapts an Action to a dialog Callback: wrap() builds the adapter, and call() runs the wrapped
 * action or does nothing when it is null.
 */
package com.iflytek.utils;

import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.utils.function.Action;

final class ActionCallback implements BaseDialog.Callback {
    private final Action target;

    private ActionCallback(Action target) {
        this.target = target;
    }

    public static BaseDialog.Callback wrap(Action action) {
        return new ActionCallback(action);
    }

    @Override
    public final void call() {
        if (target != null) {
            target.run();
        }
    }
}
