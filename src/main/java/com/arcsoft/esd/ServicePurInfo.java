package com.arcsoft.esd;

/**
 * A cloud recording service that can be bought for a camera.
 */
public class ServicePurInfo {
    public int iServiceID;
    public String sServiceName;
    public int iDVRDays;
    public int iStatus;
    public String sProductKey;
    public String sProductId;
    public String renewProductId;
    /**
     * Prices are doubles, so compare or add them with rounding in mind.
     */
    public double dPrice;
    public double dOriginalPrice;
}
