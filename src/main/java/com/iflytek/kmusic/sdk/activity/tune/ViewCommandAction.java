/*
 * Runs when the publish prompt is cancelled. It only closes the tune view, so the take the publish
 * path already saved is not published.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.function.Action;

final class ViewCommandAction implements com.iflytek.utils.function.Action {
    private final RecordTuneView view;

    private ViewCommandAction(RecordTuneView view) {
        this.view = view;
    }

    public static Action create(RecordTuneView view) {
        return new ViewCommandAction(view);
    }

    @Override
    public final void run() {
        view.close();
    }
}
