/*
 * Captures a JsBridge, an int type, a title and a url, and when run passes all four unchanged to
 * JsBridge.showAlertOnUi. The task does no thread switching itself, so the call happens on
 * whichever thread runs it.
 */
package com.iflytek.kmusic.sdk.activity;

final class WebOpenPageTask implements Runnable {
    private final JsBridge owner;
    private final int type;
    private final String title;
    private final String url;

    private WebOpenPageTask(JsBridge owner, int type, String title, String url) {
        this.owner = owner;
        this.type = type;
        this.title = title;
        this.url = url;
    }

    public static Runnable create(JsBridge owner, int type, String title, String url) {
        return new WebOpenPageTask(owner, type, title, url);
    }

    @Override
    public final void run() {
        JsBridge.showAlertOnUi(this.owner, this.type, this.title, this.url);
    }
}
