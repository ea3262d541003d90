/*
 * Holds a config name plus the log limit and log mode read from a log-config response. Fields the
 * response lacks keep their defaults of 0 for the limit and 1 for the mode.
 */
package com.iflytek.log.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

/**
 * <p>
 * 日志配置
 * </p>
 */
public final class LogConfigInfo extends BasicInfo {
    /** 配置名称 */
    private String name;

    /**
     * <p>
     * 日志控制
     * </p>
     */
    private int logLimit = 0;

    /**
     * <p>
     * 日志上传时间
     * </p>
     */
    private int logMode = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLogLimit() {
        return logLimit;
    }

    public void setLogLimit(int logLimit) {
        this.logLimit = logLimit;
    }

    public int getLogMode() {
        return logMode;
    }

    public void setLogMode(int logMode) {
        this.logMode = logMode;
    }
}
