/*
 * Network callback that passes the response and the activity captured at creation to
 * ReceivedFlowerActivity.onRefreshResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class ReceivedFlowerErrorCallback implements IChangAPI.Callback2 {

    private final ReceivedFlowerActivity target;

    private ReceivedFlowerErrorCallback(ReceivedFlowerActivity receivedFlowerActivity) {
        this.target = receivedFlowerActivity;
    }

    public static IChangAPI.Callback2 create(ReceivedFlowerActivity receivedFlowerActivity) {
        return new ReceivedFlowerErrorCallback(receivedFlowerActivity);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response2, int i, Exception exc) {
        ReceivedFlowerActivity.onRefreshResult(target, response2);
    }
}
