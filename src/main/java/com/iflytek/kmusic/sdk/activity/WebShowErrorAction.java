/*
 * When run, this Action passes the captured owner and text to JsBridge.loadInPage. The text is
 * stored as given at creation and is neither checked nor changed here.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Action;

final class WebShowErrorAction implements Action {
    private final JsBridge owner;
    private final String text;

    private WebShowErrorAction(JsBridge owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public static Action create(JsBridge owner, String text) {
        return new WebShowErrorAction(owner, text);
    }

    @Override
    public final void run() {
        JsBridge.loadInPage(this.owner, this.text);
    }
}
