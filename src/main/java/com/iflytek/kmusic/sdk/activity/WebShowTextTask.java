/*
 * When executed, this Runnable hands the owner and the captured text to
 * JsBridge.applyNavVisibility. The string passes through unchanged, and no thread switch happens
 * here.
 */
package com.iflytek.kmusic.sdk.activity;

final class WebShowTextTask implements Runnable {
    private final JsBridge owner;
    private final String text;

    private WebShowTextTask(JsBridge owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public static Runnable create(JsBridge owner, String text) {
        return new WebShowTextTask(owner, text);
    }

    @Override
    public final void run() {
        JsBridge.applyNavVisibility(this.owner, this.text);
    }
}
