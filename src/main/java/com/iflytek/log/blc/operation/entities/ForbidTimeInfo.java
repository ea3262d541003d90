package com.iflytek.log.blc.operation.entities;

import com.iflytek.yd.business.BasicInfo;

/**
 * forbidTime is stored as the raw string from the response and is not parsed.
 */
public class ForbidTimeInfo extends BasicInfo {

    /** 禁用时长 */
    private String forbidTime;

    /**
     * @param forbidTime
     *            the forbidTime to set
     */
    public void setForbidTime(String forbidTime) {
        this.forbidTime = forbidTime;
    }
}
