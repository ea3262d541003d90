/*
 * Snapshot of a camera's firmware and app update check: current and new versions, the download
 * location with its kind and checksum, and an update type. The constructor is private, so
 * instances come only from parse, which writes each field once; afterwards the fields are only
 * read.
 */
package com.arcsoft.closeli.model;

import android.text.TextUtils;

import com.arcsoft.esd.CheckCameraRet;

public class CameraUpdateInfo {
    public static final int UrlType_Firmware = 1;
    public static final int UrlType_App = 2;

    /**
     * parse yields only NotAvailable, Available or ForceUpdate; Unknown is left for callers that
     * have no update info at all.
     */
    public enum UpdateType {
        NotAvailable,
        Available,
        ForceUpdate,
        Unknown,
    }

    private String srcId;

    private String currentFirmwareVersion;
    private String currentAppVersion;

    private String newFirmwareVersion;
    private String newAppVersion;

    private String checksum;
    private String updateUrl;
    /**
     * Holds iUrlType as received; it is not checked against UrlType_Firmware or UrlType_App.
     */
    private int urlType;

    private UpdateType updateType;

    private CameraUpdateInfo() {
    }

    /**
     * Returns null when the source id is empty or the check result is null.
     */
    public static CameraUpdateInfo parse(String srcId, CheckCameraRet checkCameraRet) {
        CameraUpdateInfo cameraUpdateInfo = null;
        if (!TextUtils.isEmpty(srcId) && checkCameraRet != null) {
            cameraUpdateInfo = new CameraUpdateInfo();

            cameraUpdateInfo.srcId = srcId;

            cameraUpdateInfo.currentAppVersion = checkCameraRet.sCCameraAppVersion;
            cameraUpdateInfo.currentFirmwareVersion = checkCameraRet.sCFirmwareVersion;

            cameraUpdateInfo.newAppVersion = checkCameraRet.sNCameraAppVersion;
            cameraUpdateInfo.newFirmwareVersion = checkCameraRet.sNFirmwareVersion;

            cameraUpdateInfo.checksum = checkCameraRet.sChecksum;
            cameraUpdateInfo.updateUrl = checkCameraRet.sUrl;
            cameraUpdateInfo.urlType = checkCameraRet.iUrlType;

            // An iUpdateType of 1 maps to Available and 2 maps to ForceUpdate. Any other value,
            // including 0 or a negative code, means NotAvailable.
            if (checkCameraRet.iUpdateType == 1) {
                cameraUpdateInfo.updateType = UpdateType.Available;
            } else if (checkCameraRet.iUpdateType == 2) {
                cameraUpdateInfo.updateType = UpdateType.ForceUpdate;
            } else {
                cameraUpdateInfo.updateType = UpdateType.NotAvailable;
            }
        }
        return cameraUpdateInfo;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public String getCurrentFirmwareVersion() {
        return currentFirmwareVersion;
    }

    public String getNewAppVersion() {
        return newAppVersion;
    }

    public String getNewFirmwareVersion() {
        return newFirmwareVersion;
    }

    public String getSrcId() {
        return srcId;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getUrlType() {
        return urlType;
    }
}
