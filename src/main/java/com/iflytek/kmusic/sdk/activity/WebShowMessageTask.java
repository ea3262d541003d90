package com.iflytek.kmusic.sdk.activity;

/**
 * Carries a message text for the owner to show when this Runnable runs.
 */
final class WebShowMessageTask implements Runnable {
    private final WebActivity$1 owner;
    private final String text;

    private WebShowMessageTask(WebActivity$1 owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public static Runnable create(WebActivity$1 owner, String text) {
        return new WebShowMessageTask(owner, text);
    }

    @Override
    public final void run() {
        WebActivity$1.showMessage(this.owner, this.text);
    }
}
