package com.iflytek.utils;

import com.iflytek.ui.dialog.DialogHelper;
import com.iflytek.utils.function.Action;

/**
 * Adapts an Action to a dialog completion listener; a null action is allowed and makes completion
 * a no-op.
 */
final class SimpleCallbackWrapper implements DialogHelper.OnCompleteListener {
    private final Action target;

    private SimpleCallbackWrapper(Action target) {
        this.target = target;
    }

    public static DialogHelper.OnCompleteListener wrap(Action action) {
        return new SimpleCallbackWrapper(action);
    }

    @Override
    public final void onComplete() {
        if (target != null) {
            target.run();
        }
    }
}
