/*
 * Base interceptor whose init and destroy only write a debug log, so subclasses need to implement
 * only intercept and may override either lifecycle step.
 */
package com.iflytek.common.permission.sdk23.base;

import com.iflytek.base.debug.DebugLog;

/**
 * 权限拦截器的抽象
 */
public abstract class AbstractPermissionInterceptor implements PermissionInterceptor {
    private final String TAG = AbstractPermissionInterceptor.class.getSimpleName();

    @Override
    public void init() {
        DebugLog.d(TAG, "init");
    }

    @Override
    public void destroy() {
        DebugLog.d(TAG, "destroy");
    }
}
