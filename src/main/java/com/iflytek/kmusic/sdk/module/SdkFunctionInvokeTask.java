/*
 * Runnable used by SdkFunctionMapper to defer an intercepted SDK call; run proceeds with the
 * stored invocation on the thread that executes it, which the mapper makes the UI thread.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.ProxyBuilder;

final class SdkFunctionInvokeTask implements Runnable {

    private final ProxyBuilder.InvocationInfo function;

    private SdkFunctionInvokeTask(ProxyBuilder.InvocationInfo function) {
        this.function = function;
    }

    public static Runnable create(ProxyBuilder.InvocationInfo function) {
        return new SdkFunctionInvokeTask(function);
    }

    @Override
    public final void run() {
        this.function.proceed();
    }
}
