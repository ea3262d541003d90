package com.iflytek.utils;

import com.iflytek.ui.dialog.DialogHelper;
import com.iflytek.utils.function.Action;

/**
 * Adapts an Action to a dialog completion listener; a null action is accepted and completion then
 * does nothing.
 */
final class ActionCallback implements DialogHelper.OnCompleteListener {
    private final Action target;

    private ActionCallback(Action target) {
        this.target = target;
    }

    public static DialogHelper.OnCompleteListener wrap(Action action) {
        return new ActionCallback(action);
    }

    @Override
    public final void onComplete() {
        if (target != null) {
            target.run();
        }
    }
}
