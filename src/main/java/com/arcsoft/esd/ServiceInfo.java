package com.arcsoft.esd;

/**
 * The details of a cloud recording service.
 */
public class ServiceInfo {
    public int iServiceID;
    public String sServiceName;
    /**
     * The days of cloud recording the service keeps, as iDVRDays of DeviceInfo.
     */
    public int iDVRDays;
    public String sDescription;
}
