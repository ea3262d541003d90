/*
 * Opens a web page for the stored URL whenever it is given any value, which it ignores.
 * SdkViewHelper appends the user id to the URL, and the result goes to WebActivity through the
 * router as the url parameter.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.activity.WebActivity;
import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.Consumer;

/*package*/
final class UrlConsumer implements Consumer {

    private final String url;

    private final Action action = null;

    private UrlConsumer(final String url) {
        this.url = url;
    }

    public static Consumer create(final String url) {
        return new UrlConsumer(url);
    }

    @Override
    public final void accept(final Object ignored) {
        Router.build(WebActivity.class).param("url", SdkViewHelper.appendUserId(this.url)).start();
        if (this.action != null) {
            this.action.run();
        }
    }
}
