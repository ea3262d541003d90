package com.iflytek.kmusic.sdk.activity;

/**
 * Reloads the owner's page when run; holds no other state.
 */
final class WebReloadTask implements Runnable {
    private final WebActivity$1 owner;

    private WebReloadTask(WebActivity$1 owner) {
        this.owner = owner;
    }

    public static Runnable create(WebActivity$1 owner) {
        return new WebReloadTask(owner);
    }

    @Override
    public final void run() {
        WebActivity$1.reloadPage(this.owner);
    }
}
