package com.arcsoft.esd;

/**
 * A camera shared to the public.
 */
public class ShareDeviceInfo {
    public String deviceId;
    public String deviceName;
    public String onlineStatus;
    /**
     * Status fields here are text, while DeviceInfo holds iDeviceStatus as a number.
     */
    public String deviceStatus;
    public String shareURL;
    public String shareId;
    public String thumbnailUrlList;
}
