/*
 * Builds the OperationStats implementation: each call creates a new BlcLogSender configured with
 * the given callback, HTTP context, app config and URL.
 */
package com.iflytek.log.blc.operation.impl;

import com.iflytek.log.blc.operation.interfaces.OperationCallback;
import com.iflytek.log.blc.operation.interfaces.OperationStats;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.http.interfaces.HttpContext;

/**
 * 运营工厂
 */
public final class OperationFactory {

    /**
     * 创建实例
     */
    public static OperationStats create(OperationCallback callback, HttpContext httpContext, AppConfig appConfig,
            String url) {

        return new BlcLogSender(callback, httpContext, appConfig, url);
    }
}
