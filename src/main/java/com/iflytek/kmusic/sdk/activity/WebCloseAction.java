/*
 * When run, this Action calls finish on the WebActivity captured at creation, closing that
 * activity at whatever moment the Action is invoked.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class WebCloseAction implements Action {
    private final WebActivity activity;

    private WebCloseAction(WebActivity activity) {
        this.activity = activity;
    }

    public static Action create(WebActivity activity) {
        return new WebCloseAction(activity);
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
