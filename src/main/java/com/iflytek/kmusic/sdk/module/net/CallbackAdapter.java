/*
 * Bridges the untyped three-argument completion callback to a typed IChangAPI.Callback2. accept
 * casts its arguments to Response2, Integer and Exception, then lets
 * IChangAPI.handleCallbackResult deliver them and apply the shared status handling.
 */
package com.iflytek.kmusic.sdk.module.net;

/**
 * 将请求完成回调转发给 IChangAPI.Callback2
 */
final class CallbackAdapter implements com.iflytek.utils.function.TriConsumer {

    private final IChangAPI.Callback2 callback;

    private CallbackAdapter(IChangAPI.Callback2 callback) {
        this.callback = callback;
    }

    public static com.iflytek.utils.function.TriConsumer create(IChangAPI.Callback2 callback) {
        return new CallbackAdapter(callback);
    }

    @Override
    public void accept(Object response, Object code, Object error) {
        IChangAPI.handleCallbackResult(callback, (IChangAPI.Response2) response, (Integer) code, (Exception) error);
    }

}
