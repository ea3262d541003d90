/*
 * Declares a single no-argument invoke callback that returns nothing.
 */
package com.iflytek.common.permission.sdk23.base;

/**
 * 权限马上回调
 */
public interface PermissionInvocation {
    public void invoke();
}
