package com.arcsoft.esd;

/**
 * The update check answer for one camera: current and new versions, where to fetch the update,
 * and iUpdateType 1 for an available update or 2 for a forced one.
 */
public class CheckCameraRet {
    /**
     * C-prefixed versions are what the camera runs now; N-prefixed ones are the update's.
     */
    public String sCCameraAppVersion;
    public String sCFirmwareVersion;
    public String sNCameraAppVersion;
    public String sNFirmwareVersion;
    public String sChecksum;
    public String sUrl;
    public int iUrlType;
    public int iUpdateType;
}
