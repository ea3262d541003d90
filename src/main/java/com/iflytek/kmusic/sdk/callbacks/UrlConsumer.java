package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.Consumer;

/*package*/
final class UrlConsumer implements Consumer {

    private final String url;

    /**
     * Always null, so SdkViewHelper always receives a null action alongside the url.
     */
    private final Action action = null;

    private UrlConsumer(final String url) {
        this.url = url;
    }

    public static Consumer create(final String url) {
        return new UrlConsumer(url);
    }

    @Override
    public final void accept(final Object ignored) {
        SdkViewHelper.access$4900(this.url, this.action);
    }
}
