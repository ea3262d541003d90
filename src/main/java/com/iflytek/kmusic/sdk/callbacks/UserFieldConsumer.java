package com.iflytek.kmusic.sdk.callbacks;

import java.lang.reflect.Modifier;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;

/*package*/
final class UserFieldConsumer implements Consumer {

    private final User user;
    private final IChangAPI.Response2 callback;

    private UserFieldConsumer(final User user, final IChangAPI.Response2 callback) {
        this.user = user;
        this.callback = callback;
    }

    public static Consumer create(final User user, final IChangAPI.Response2 callback) {
        return new UserFieldConsumer(user, callback);
    }

    @Override
    public final void accept(final Object field) {
        // Casts the argument to Field, so anything other than a Field passed in throws
        // ClassCastException; user and callback are forwarded unchanged.
        // Copies one instance field of the fetched user onto the session's user object.
        Field f = (Field) field;
        if (!Modifier.isStatic(f.getModifiers()) && this.callback.body != null) {
            try {
                f.setAccessible(true);
                f.set(this.user, f.get(this.callback.body));
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
