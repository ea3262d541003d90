package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;

/*package*/
final class UserFieldConsumer implements Consumer {

    private final User user;
    private final IChangAPI.Response callback;

    private UserFieldConsumer(final User user, final IChangAPI.Response callback) {
        this.user = user;
        this.callback = callback;
    }

    public static Consumer create(final User user, final IChangAPI.Response callback) {
        return new UserFieldConsumer(user, callback);
    }

    @Override
    public final void accept(final Object field) {
        // Casts the argument to Field, so anything other than a Field passed in throws
        // ClassCastException; user and callback are forwarded unchanged.
        SdkViewHelper.access$4500(this.user, this.callback, (Field) field);
    }
}
