package com.arcsoft.esd;

/**
 * A camera bound to an account, as the device list of the service reports it.
 */
public class DeviceInfo {
    public String sDeviceID;
    public String sDeviceName;
    public String sDid;
    public String sProductKey;
    public int iDeviceStatus;
    public int iLimit;
    /**
     * iServiceID, sServiceName and iDVRDays name the camera's cloud recording service, matching
     * the fields of ServiceInfo.
     */
    public int iServiceID;
    public String sServiceName;
    public int iDVRDays;
    public int iStatus;
    public String sTimeZone;
    public String sRegion;
    /** "available" when the camera is online. */
    public String sOnlineStatus;
    public String sModelId;
    public String sShareId;
    public int iShareStatus;
    /** Thumbnail URLs run together, each starting with "http". */
    public String sThumbnailUrlList;
    /** Feature flags and the hardware id, as ['FEATURE':n,'HWDID':'...']. */
    public String sComment;
    /**
     * The relay servers this camera streams through, one entry per channel.
     */
    public LECAM_RelayIPInfo[] cRelayIPList;
    /** Settings as JSON, such as {"mechicalShutter":"On","description":"audio=2"}. */
    public String sSettingValues;
}
