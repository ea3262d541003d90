package com.iflytek.common.permission.sdk23.base;

/**
* 权限拦截器
 */
public interface PermissionInterceptor {
    /**
     * 初始化方法
     */
    public void init();

    /**
     * 拦截检测权限
     * 不用担心重复或多次回调，在其实现内部自己处理
     */
    public void intercept();

    /**
     * 当拦截器处理后需要销毁
     */
    public void destroy();
}
