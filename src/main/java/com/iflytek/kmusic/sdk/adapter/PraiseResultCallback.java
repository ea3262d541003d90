/*
 * Shared stateless callback for praise requests: it shows a success toast when the response
 * reports ok and ignores the id and exception arguments.
 */
package com.iflytek.kmusic.sdk.adapter;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.ToastUtils;

final class PraiseResultCallback implements IChangAPI.Callback2 {
    private static final PraiseResultCallback INSTANCE = new PraiseResultCallback();

    private PraiseResultCallback() {
    }

    public static IChangAPI.Callback2 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int id, Exception tr) {
        if (response.isOk()) {
            ToastUtils.showText(R.string.ksdk_hint_praise_success);
        }
    }
}
