/*
 * Logs failed request results under the PlayerPresenter tag, and get hands every caller the same
 * instance because it holds no state.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.LogUtils;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

/**
 * Stateless shared callback that forwards the response to the presenter.
 */
final class FailureLogCallback implements IChangAPI.Callback2 {
    private static final FailureLogCallback INSTANCE = new FailureLogCallback();

    private FailureLogCallback() {}

    public static IChangAPI.Callback2 get() {
        return INSTANCE;
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int errorCode, Exception ex) {
        if (!response.isOk()) {
            // Successful responses produce no output, while failures record the response's status
            // and message.
            LogUtils.error("PlayerPresenter", "delete failed: " + response.status + " " + response.message);
        }
    }
}
