/*
 * Holds one of the user's coupons as six string fields with getters and setters only: who issued
 * it, its price, kind and status, and its validity window.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A coupon of the user.
 */
public class BusinessYHQRightInfo implements Serializable {
    private String merName;
    private String price;
    private String type;
    private String status;
    /**
     * The start and end times are plain strings, so comparing them needs parsing; text order
     * matches time order only if both use one fixed-width format.
     */
    private String startTime;
    private String endTime;

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
