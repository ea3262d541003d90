package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class UserResponseCallback implements IChangAPI.ResponseCallback {

    private final User user;
    private final Consumer callback;

    private UserResponseCallback(final User user, final Consumer callback) {
        this.user = user;
        this.callback = callback;
    }

    public static IChangAPI.ResponseCallback create(final User user, final Consumer callback) {
        return new UserResponseCallback(user, callback);
    }

    @Override
    public final void onResult(final IChangAPI.Response response, final int requestCode, final Exception exception) {
        // Only the response is forwarded; the request code and exception are discarded here.
        SdkViewHelper.access$4600(this.user, this.callback, response);
    }
}
