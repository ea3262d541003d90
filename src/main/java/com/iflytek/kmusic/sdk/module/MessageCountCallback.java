/*
 * Routes a network result back to one MessageCounter. onResult forwards the response, status code
 * and exception unchanged to MessageCounter.onMessageCountResult, which stores the counts and
 * notifies listeners.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class MessageCountCallback implements IChangAPI.Callback2 {
    private final MessageCounter messageCounter;

    private MessageCountCallback(MessageCounter messageCounter) {
        this.messageCounter = messageCounter;
    }

    public static IChangAPI.Callback2 create(MessageCounter messageCounter) {
        return new MessageCountCallback(messageCounter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exception) {
        MessageCounter.onMessageCountResult(this.messageCounter, response, code, exception);
    }
}
