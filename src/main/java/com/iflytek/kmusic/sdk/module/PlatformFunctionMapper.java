/*
 * Interceptor for the platform function proxy. A method returning void is posted to the UI thread
 * and the caller gets null at once. Any other call proceeds on the caller's thread, and its result
 * is returned.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.ProxyBuilder;
import com.iflytek.utils.function.Function;

import java.lang.reflect.Type;

final class PlatformFunctionMapper implements Function {
    private static final PlatformFunctionMapper instance = new PlatformFunctionMapper();

    private PlatformFunctionMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object object) {
        ProxyBuilder.InvocationInfo info = (ProxyBuilder.InvocationInfo) object;
        // getReturnType yields a Class, so the cast below holds; a method declared to return
        // java.lang.Void has the name java.lang.Void, which does not match and runs synchronously.
        Type type = info.method.getReturnType();
        // Compares the class name with "Void" ignoring case, so primitive void ("void") matches.
        if (Void.class.getSimpleName().equalsIgnoreCase(((Class) type).getName())) {
            AppUtils2.runOnUiThread(PlatformFunctionInvokeTask.create(info));
            return null;
        } else {
            return info.proceed();
        }
    }
}
