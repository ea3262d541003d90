package com.iflytek.utils;

import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.utils.function.Action;

/**
 * Adapts an Action to a dialog completion listener; a null action is allowed and makes completion
 * a no-op.
 */
final class SimpleCallbackWrapper implements BaseDialog.Callback {
    private final Action target;

    private SimpleCallbackWrapper(Action target) {
        this.target = target;
    }

    public static BaseDialog.Callback wrap(Action action) {
        return new SimpleCallbackWrapper(action);
    }

    @Override
    public final void call() {
        if (target != null) {
            target.run();
        }
    }
}
