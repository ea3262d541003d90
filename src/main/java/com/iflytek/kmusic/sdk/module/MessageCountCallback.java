package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class MessageCountCallback implements IChangAPI.Callback2 {
    private final MessageCounter arg$1;

    private MessageCountCallback(MessageCounter messageCounter) {
        this.arg$1 = messageCounter;
    }

    public static IChangAPI.Callback2 create(MessageCounter messageCounter) {
        return new MessageCountCallback(messageCounter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response2, int i, Exception exception) {
        MessageCounter.onMessageCountResult(this.arg$1, response2, i, exception);
    }
}
