package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class UserResponseCallback implements IChangAPI.Callback2 {

    private final User user;
    private final Consumer callback;

    private UserResponseCallback(final User user, final Consumer callback) {
        this.user = user;
        this.callback = callback;
    }

    public static IChangAPI.Callback2 create(final User user, final Consumer callback) {
        return new UserResponseCallback(user, callback);
    }

    @Override
    public final void onResult(final IChangAPI.Response2 response, final int requestCode, final Exception exception) {
        // Only the response is forwarded; the request code and exception are discarded here.
        // A fetched user is copied field by field onto the one the session holds; the token is kept.
        if (response.body != null) {
            String token = this.user.token;
            ReflectUtils.forEachField(User.class, UserFieldConsumer.create(this.user, response));
            if (AppUtils2.isEmpty(this.user.token)) {
                this.user.token = token;
            }
            if (this.callback != null) {
                this.callback.accept(this.user);
            }
        }
    }
}
