/*
 * Network callback that forwards the response, with the activity captured at creation, to
 * ReceivedFlowerActivity.onRefreshResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ReceivedFlowerRefreshCallback implements IChangAPI.Callback2 {

    private final ReceivedFlowerActivity target;

    private ReceivedFlowerRefreshCallback(ReceivedFlowerActivity receivedFlowerActivity) {
        this.target = receivedFlowerActivity;
    }

    public static IChangAPI.Callback2 create(ReceivedFlowerActivity receivedFlowerActivity) {
        return new ReceivedFlowerRefreshCallback(receivedFlowerActivity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        ReceivedFlowerActivity.onRefreshResult(target, response);
    }
}
