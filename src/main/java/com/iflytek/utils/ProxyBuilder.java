/*
 * Builds a dynamic proxy around a target so that its calls can be intercepted by method name.
 * Interceptors are registered with addInterceptor, then createProxy returns an object implementing
 * only the interfaces the target's class declares directly, and every call lands in invoke. Each
 * call is wrapped in an InvocationInfo, whose proceed lets an interceptor reach the real target.
 */
package com.iflytek.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iflytek.utils.function.Function;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ProxyBuilder implements InvocationHandler {
    private final Map<String, Function<Object, InvocationInfo>> handlers;
    private final Object target;

    public ProxyBuilder(@NonNull Object target) {
        this.target = target;
        this.handlers = new LinkedHashMap<>();
    }

    /**
     * Only the first interceptor registered under a name is kept; later ones for that name are
     * ignored. An empty name matches every method.
     */
    public final ProxyBuilder addInterceptor(@NonNull String methodName, @NonNull Function<Object, InvocationInfo> func) {
        if (!this.handlers.containsKey(methodName)) {
            this.handlers.put(methodName, func);
        }
        return this;
    }

    public final <T> T createProxy() {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), this.target.getClass().getInterfaces(), this);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        InvocationInfo invocationInfo = new InvocationInfo(this.target, method, args);
        boolean matched = false;
        // Every matching interceptor runs, in registration order, and the return value of the last
        // one becomes the call's result.
        for (Map.Entry<String, Function<Object, InvocationInfo>> entry : this.handlers.entrySet()) {
            String key = entry.getKey();
            Function<Object, InvocationInfo> value = entry.getValue();
            if (TextUtils.isEmpty(key) || key.equals(method.getName())) {
                matched = true;
                invocationInfo.result = value.apply(invocationInfo);
            }
        }
        if (!matched) {
            return invocationInfo.proceed();
        }
        return invocationInfo.result;
    }

    public static final class InvocationInfo {
        public final Object[] args;
        public final Method method;
        private Object result;
        public final Object target;

        private InvocationInfo(Object target, Method method, Object[] args) {
            this.result = null;
            this.target = target;
            this.method = method;
            this.args = args;
        }

        private Object invokeTarget(Object[] args) {
            Object returned = null;
            try {
                // Exceptions, including those thrown by the target, are printed and become a null
                // result; for a method with a primitive return type, the proxy then throws
                // NullPointerException.
                returned = this.method.invoke(this.target, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returned;
        }

        public final Object proceed() {
            return invokeTarget(this.args);
        }
    }
}
