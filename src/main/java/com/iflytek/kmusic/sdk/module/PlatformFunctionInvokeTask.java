/*
 * Runnable that lets PlatformFunctionMapper defer an intercepted call: run proceeds with the
 * stored invocation, so the wrapped method executes on the thread running it, which is the UI
 * thread there.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.ProxyBuilder;

final class PlatformFunctionInvokeTask implements Runnable {

    private final ProxyBuilder.InvocationInfo function;

    private PlatformFunctionInvokeTask(ProxyBuilder.InvocationInfo function) {
        this.function = function;
    }

    public static Runnable create(ProxyBuilder.InvocationInfo function) {
        return new PlatformFunctionInvokeTask(function);
    }

    @Override
    public final void run() {
        this.function.proceed();
    }
}
