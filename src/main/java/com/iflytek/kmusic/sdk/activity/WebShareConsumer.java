/*
 * Holds share details and, given a platform value, passes them together with the owner to
 * JsBridge.shareToPlatform.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

final class WebShareConsumer implements Consumer {
    private final JsBridge owner;
    private final String title;
    private final String url;
    private final String content;
    private final String image;

    private WebShareConsumer(JsBridge owner, String title, String url, String content, String image) {
        this.owner = owner;
        this.title = title;
        this.url = url;
        this.content = content;
        this.image = image;
    }

    public static Consumer create(JsBridge owner, String title, String url, String content, String image) {
        return new WebShareConsumer(owner, title, url, content, image);
    }

    @Override
    public final void accept(Object platform) {
        JsBridge.shareToPlatform(this.owner, this.title, this.content, this.url, this.image, (Integer) platform);
    }
}
