/*
 * Holds one e-coupon offer as thirteen string fields, each with a getter and setter and no other
 * logic. The fields cover how the offer is named and shown, whether and how it is shared, its
 * ranking counts and its prices. It is Serializable, so an instance can be handed between screens
 * whole.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * An e-coupon on sale.
 */
public class BusinessEcouponInfo implements Serializable {
    private String id;
    private String elecCouponName;
    private String smallImageUrl;
    private String templateType;
    private String orderFrom;
    private String shareFlag;
    private String shareTitle;
    private String hitRank;
    /**
     * hitRank, virtualHit, saleRank and virtualSale are strings, so parse them before comparing or
     * sorting by number, since text order puts "10" before "9".
     */
    private String virtualHit;
    private String saleRank;
    private String virtualSale;
    /**
     * The prices are strings too, so arithmetic needs parsing first, and an unset price is null
     * rather than zero.
     */
    private String activityPrice;
    private String payAmount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getElecCouponName() {
        return elecCouponName;
    }

    public void setElecCouponName(String elecCouponName) {
        this.elecCouponName = elecCouponName;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(String shareFlag) {
        this.shareFlag = shareFlag;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getHitRank() {
        return hitRank;
    }

    public void setHitRank(String hitRank) {
        this.hitRank = hitRank;
    }

    public String getVirtualHit() {
        return virtualHit;
    }

    public void setVirtualHit(String virtualHit) {
        this.virtualHit = virtualHit;
    }

    public String getSaleRank() {
        return saleRank;
    }

    public void setSaleRank(String saleRank) {
        this.saleRank = saleRank;
    }

    public String getVirtualSale() {
        return virtualSale;
    }

    public void setVirtualSale(String virtualSale) {
        this.virtualSale = virtualSale;
    }

    /**
     * The price accessors keep a lower-case letter after get and set, as in getactivityPrice, so
     * call them by these exact names.
     */
    public String getactivityPrice() {
        return activityPrice;
    }

    public void setactivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getpayAmount() {
        return payAmount;
    }

    public void setpayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
