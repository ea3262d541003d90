/*
 * Interceptor for the SDK function proxy set up by ModuleManager, with the same rule as
 * PlatformFunctionMapper: void methods go to the UI thread and return null immediately, while
 * other methods proceed on the caller's thread.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.ProxyBuilder;
import com.iflytek.utils.function.Function;

import java.lang.reflect.Type;

final class SdkFunctionMapper implements Function {
    private static final SdkFunctionMapper instance = new SdkFunctionMapper();

    private SdkFunctionMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object object) {
        ProxyBuilder.InvocationInfo info = (ProxyBuilder.InvocationInfo) object;
        Type type = info.method.getReturnType();
        // Primitive void has the name "void", which equals "Void" ignoring case; a java.lang.Void
        // return type does not match.
        if (Void.class.getSimpleName().equalsIgnoreCase(((Class) type).getName())) {
            AppUtils2.runOnUiThread(SdkFunctionInvokeTask.create(info));
            return null;
        } else {
            return info.proceed();
        }
    }
}
