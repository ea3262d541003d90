/*
 * Holds one voucher order's id, name, price, state and small image address, all as Strings filled
 * through the setters.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A bought quality voucher.
 */
public class QualityBillListInfo implements Serializable {
    private String orderId;
    private String couponName;
    /**
     * The amount is text as received, not a number, so any arithmetic needs parsing and a check
     * for bad input.
     */
    private String money;
    private String state;
    /**
     * The field and its accessors keep the spelling samllImageUrl, which callers must match.
     */
    private String samllImageUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSamllImageUrl() {
        return samllImageUrl;
    }

    public void setSamllImageUrl(String samllImageUrl) {
        this.samllImageUrl = samllImageUrl;
    }
}
