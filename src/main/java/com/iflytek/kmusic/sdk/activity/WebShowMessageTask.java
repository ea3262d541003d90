/*
 * Binds a JsBridge and a text and forwards both to JsBridge.showWaitDialogOnUi when run. It does
 * not switch threads itself.
 */
package com.iflytek.kmusic.sdk.activity;

final class WebShowMessageTask implements Runnable {
    private final JsBridge owner;
    private final String text;

    private WebShowMessageTask(JsBridge owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public static Runnable create(JsBridge owner, String text) {
        return new WebShowMessageTask(owner, text);
    }

    @Override
    public final void run() {
        JsBridge.showWaitDialogOnUi(this.owner, this.text);
    }
}
