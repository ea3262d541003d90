package com.iflytek.kmusic.sdk.activity;

/**
 * Carries text to show on the owner when posted as a Runnable, for example to another thread.
 */
final class WebShowTextTask implements Runnable {
    private final WebActivity$1 owner;
    private final String text;

    private WebShowTextTask(WebActivity$1 owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public static Runnable create(WebActivity$1 owner, String text) {
        return new WebShowTextTask(owner, text);
    }

    @Override
    public final void run() {
        WebActivity$1.showText(this.owner, this.text);
    }
}
