/*
 * When run, this Runnable calls JsBridge.dismissDialogOnUi for the captured owner, on whichever
 * thread executes it.
 */
package com.iflytek.kmusic.sdk.activity;

final class WebReloadTask implements Runnable {
    private final JsBridge owner;

    private WebReloadTask(JsBridge owner) {
        this.owner = owner;
    }

    public static Runnable create(JsBridge owner) {
        return new WebReloadTask(owner);
    }

    @Override
    public final void run() {
        JsBridge.dismissDialogOnUi(this.owner);
    }
}
