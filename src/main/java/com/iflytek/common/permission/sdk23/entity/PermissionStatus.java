package com.iflytek.common.permission.sdk23.entity;

/**
 * 权限的状态
 */
public enum  PermissionStatus {
    /**
     * The names are referred to in lower case, so renaming a constant changes any stored or
     * compared name.
     */
    granted,//已授权
    denied,//拒绝且可再次询问
    unrationale//权限不可再次询问
}
