/*
 * Describes one camera: its identity, relay endpoint, service plan, sharing state, timezone,
 * hardware features and pending firmware update. The static parse builds an instance from a cloud
 * DeviceInfo and normalizes several loosely formatted fields. parse(CameraInfo) refreshes an
 * existing object in place from a newer snapshot with the same source id. The getters supply
 * defaults for missing relay data. The command methods check login and P2P presence, send an XMPP
 * request to the camera and return its response code. Equality compares source ids exactly.
 */
package com.arcsoft.closeli.model;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.xmpp.XmppDef;
import com.arcsoft.closeli.xmpp.XmppMessageManager;
import com.arcsoft.closeli.xmpp.XmppSettingsRequest;
import com.arcsoft.closeli.xmpp.XmppUpdateRequest;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;

import java.util.TimeZone;

import org.json.JSONObject;

public class CameraInfo extends ICameraInfo {
    private String did;

    private String relayServerHost;
    /**
     * Kept as the text received; it is parsed and given a default only when read in
     * getRelayServerPort.
     */
    private String relayServerPort;

    private String hwDeviceId;

    private String timeZone;
    private String region;

    private String modelId;

    /**
     * The thumbnail URL and service name start empty instead of null, so readers get "" when no
     * device record has set them.
     */
    private String thumbnailURL = "";

    private String serviceName = "";
    private int featureFlags = 0;

    /**
     * Service id and share status start at -1 until a device record sets them. A share status of
     * -1 is never treated as a private share.
     */
    private int serviceId = -1;
    private int serviceStatus = 0;
    private int serviceDays = 0;
    private int deviceLimit = 0;
    private CameraUpdateInfo cameraUpdateInfo;

    private int shareStatus = -1;

    private boolean shutterOn = true;

    /**
     * Defaults to 1 until a description entry of the form "audio=N" sets another format.
     */
    private int audioFormat = 1;

    /**
     * A null or empty source id is rejected with NullPointerException. Every instance therefore
     * has a non-empty srcId, which equals and the command methods rely on.
     */
    public CameraInfo(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            throw new NullPointerException("srcId can not be empty.");
        }
        this.srcId = srcId;
    }

    private String getModelId() {
        return modelId;
    }

    private void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    private void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    private void setThumbnailURL(String thumbnailUrlList) {
        this.thumbnailURL = thumbnailUrlList;
    }

    private void setServiceDays(int dVRDays) {
        this.serviceDays = dVRDays;
    }

    private void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private void setFeatureFlags(int feature) {
        this.featureFlags = feature;
    }

    private void setHwDeviceId(String hwDeviceId) {
        this.hwDeviceId = hwDeviceId;
    }

    private void setDeviceLimit(int iLimit) {
        this.deviceLimit = iLimit;
    }

    private void setModelId(String sModelId) {
        this.modelId = sModelId;
    }

    private void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    private void setAudioFormat(int audio) {
        audioFormat = audio;
    }

    /**
     * Returns null for a null DeviceInfo. Otherwise it copies the plain fields, then decodes four
     * loosely formatted sources. Each source is guarded separately, so a malformed one is logged
     * and keeps its defaults while the others still apply.
     */
    public static CameraInfo parse(DeviceInfo deviceInfo) {
        CameraInfo info = null;
        if (deviceInfo != null) {
            info = new CameraInfo(deviceInfo.sDeviceID);

            info.setSrcId(deviceInfo.sDeviceID);
            info.setName(deviceInfo.sDeviceName);
            info.setDid(deviceInfo.sDid);
            // A raw status of 0 is stored as 1; any other value, such as 3, is kept as it is.
            info.setDeviceStatus(deviceInfo.iDeviceStatus == 0 ? 1 : deviceInfo.iDeviceStatus);
            info.setDeviceLimit(deviceInfo.iLimit);
            info.setServiceId(deviceInfo.iServiceID);
            info.setServiceName(deviceInfo.sServiceName);
            info.setServiceDays(deviceInfo.iDVRDays);
            info.setServiceStatus(deviceInfo.iStatus);
            info.setTimeZone(deviceInfo.sTimeZone);
            info.setRegion(deviceInfo.sRegion);
            // Only the word "available", in any case, counts as online; null or any other text
            // means offline.
            info.setOnline("available".equalsIgnoreCase(deviceInfo.sOnlineStatus));
            info.setModelId(deviceInfo.sModelId);
            info.setShareId(deviceInfo.sShareId);
            info.setShareStatus(deviceInfo.iShareStatus);

            if (!TextUtils.isEmpty(deviceInfo.sThumbnailUrlList)) {
                // With two or more URLs, only the text from the first "http" up to the second is
                // kept. For example, "httpA|httpB" splits into "", "A|" and "B", so "httpA|" is
                // stored. Otherwise the whole string is stored unchanged.
                String[] temp = deviceInfo.sThumbnailUrlList.split("http");
                if (temp.length > 2) {
                    info.setThumbnailURL("http" + temp[1]);
                } else {
                    info.setThumbnailURL(deviceInfo.sThumbnailUrlList);
                }
            }

            if (!TextUtils.isEmpty(deviceInfo.sComment)) {
                try {
                    // the comment uses [ ] and ' in place of JSON braces and quotes
                    String comment = deviceInfo.sComment.replace('[', '{');
                    comment = comment.replace(']', '}');
                    comment = comment.replace('\'', '\"');

                    // For example, ['FEATURE':16,'HWDID':'x1'] becomes
                    // {"FEATURE":16,"HWDID":"x1"}. The swap covers the whole text, so a bracket or
                    // apostrophe inside a value is changed too.
                    JSONObject commentJO = new JSONObject(comment);
                    // A missing FEATURE key gives flags 0, which turns off every feature check,
                    // PTZ included.
                    info.setFeatureFlags(commentJO.optInt("FEATURE", 0));
                    info.setHwDeviceId(commentJO.optString("HWDID"));
                } catch (Exception e) {
                    Log.info("CameraInfo", e, "CameraInfo parse e1");
                }
            }

            // Only the first relay entry whose channel name matches the full-relay channel,
            // ignoring case, is used. With no match, host and port stay null and the getters fall
            // back to "" and 50921.
            if (deviceInfo.cRelayIPList != null) {
                for (LECAM_RelayIPInfo m : deviceInfo.cRelayIPList) {
                    if (ServerConfig.getFullRelayChannel().equalsIgnoreCase(m.channelName)) {
                        info.setRelayServerHost(m.relayHost);
                        info.setRelayServerPort(m.relayPort);
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(deviceInfo.sSettingValues)) {
                try {
                    JSONObject settingValuesJO = new JSONObject(deviceInfo.sSettingValues);
                    String mechicalShutter = settingValuesJO.optString("mechicalShutter");
                    // A missing or empty mechicalShutter value, or "On" in any case, means the
                    // shutter is on. Any other value, such as "Off", means it is off.
                    info.setShutterOn(TextUtils.isEmpty(mechicalShutter) || "On".equalsIgnoreCase(mechicalShutter));
                } catch (Exception e) {
                    Log.info("CameraInfo", e, "CameraInfo parse e2");
                }

                // The settings are parsed again in a separate try, so a failure in the shutter
                // step does not skip the audio step.
                try {
                    JSONObject settingValuesJO = new JSONObject(deviceInfo.sSettingValues);
                    String description = settingValuesJO.optString("description");
                    if (!TextUtils.isEmpty(description)) {
                        // For a description of "audio=2,video=1", only the "audio=2" part applies
                        // and sets format 2. Parts without exactly one "=" are skipped, and a
                        // later audio entry overrides an earlier one.
                        String[] parts = description.split(",");
                        for (String part : parts) {
                            try {
                                if (!TextUtils.isEmpty(part)) {
                                    String[] tmp = part.split("=");
                                    if (tmp.length == 2 && "audio".equalsIgnoreCase(tmp[0])) {
                                        info.setAudioFormat(Integer.parseInt(tmp[1]));
                                    }
                                }
                            } catch (Exception e) {
                                // A non-numeric audio value is logged and skipped without stopping
                                // the remaining parts.
                                Log.info("CameraInfo", e, description);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.info("CameraInfo", e, "CameraInfo parse e3");
                }

            }
        }
        return info;
    }

    public boolean allowFullRelay() {
        // Full relay is allowed when the service status is positive, when the model id is the
        // listed demo model, or when the configured server is either CMCC type.
        return this.serviceStatus > 0 || "uclouddemo_001".equalsIgnoreCase(getModelId())
                || ServerConfig.getServer() == ServerConfig.ServerType.CMCC
                || ServerConfig.getServer() == ServerConfig.ServerType.CMCCSTG;
    }

    @Override
    public boolean equals(Object o) {
        // Matches an instance of this class or any subclass and compares source ids
        // case-sensitively.
        return getClass().isInstance(o) && srcId.equals(((CameraInfo) o).srcId);
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getDid() {
        return did;
    }

    public String getRegion() {
        return region;
    }

    public String getRelayServerHost() {
        // Never returns null: a null or empty host becomes "".
        return !TextUtils.isEmpty(relayServerHost) ? relayServerHost : "";
    }

    public int getRelayServerPort() {
        // A stored port that is null, empty, non-numeric or not positive, such as "0" or "abc",
        // yields 50921. A port of "8080" yields 8080.
        if (!TextUtils.isEmpty(relayServerPort)) {
            try {
                int port = Integer.parseInt(relayServerPort);
                if (port > 0) {
                    return port;
                }
            } catch (Exception e) {
                Log.info("CameraInfo", e, "getRelayServerPort");
            }
        }
        return 50921;
    }

    public int getServiceDays() {
        return this.serviceDays;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getServiceStatus() {
        return this.serviceStatus;
    }

    public String getThumbnailURL() {
        return this.thumbnailURL;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public TimeZone getTimeZone(Context context) {
        TimeZone timeZone_;

        // The helper reduces the stored zone text to a continent/place id. If that yields nothing,
        // the device's default zone is used, and TimeZone.getTimeZone returns GMT for an id it
        // does not recognize, so the result is never null.
        String timezoneId = TimeZoneUtils.splitTimezoneContinentPlace(context, getTimeZone());
        if (!TextUtils.isEmpty(timezoneId)) {
            timeZone_ = TimeZone.getTimeZone(timezoneId);
        } else {
            timeZone_ = TimeZone.getDefault();
        }

        return timeZone_;
    }

    public CameraUpdateInfo.UpdateType getUpdateType() {
        // Unknown here means no update info has been stored; CameraUpdateInfo.parse never produces
        // Unknown on its own.
        return cameraUpdateInfo != null ? cameraUpdateInfo.getUpdateType() : CameraUpdateInfo.UpdateType.Unknown;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean isOnline() {
        // The camera counts as online if either the stored flag or the P2P manager says so.
        return super.isOnline() || P2pManager.isCameraOnline(srcId);
    }

    public boolean isPrivateShare() {
        return shareStatus == 3;
    }

    public boolean isShutterOn() {
        return shutterOn;
    }

    public boolean isSupportPtz() {
        // PTZ support is bit 0x10 of the feature flags
        return ((featureFlags | 0xffef) == 0xffff);
    }

    /**
     * Refreshes this object from another snapshot of the same camera, matched by source id
     * ignoring case, and returns whether it did so. The source id itself is never copied.
     */
    public boolean parse(CameraInfo camera) {
        boolean ret = false;
        if (camera != null && camera.getSrcId().equalsIgnoreCase(getSrcId())) {
            ret = true;
            this.setName(camera.name);
            this.setDid(camera.did);
            this.setDeviceStatus(camera.deviceStatus);
            this.setDeviceLimit(camera.deviceLimit);

            this.setServiceId(camera.serviceId);
            this.setServiceName(camera.serviceName);
            this.setServiceStatus(camera.serviceStatus);
            this.setServiceDays(camera.serviceDays);
            // setRegion runs again on the copied region. That value already starts with "http" if
            // it was prefixed before, so it is not prefixed twice.
            this.setTimeZone(camera.timeZone);
            this.setRegion(camera.region);

            this.setOnline(camera.online);
            this.setThumbnailURL(camera.thumbnailURL);
            this.setFeatureFlags(camera.featureFlags);
            this.setHwDeviceId(camera.hwDeviceId);
            this.setRelayServerHost(camera.relayServerHost);
            this.setRelayServerPort(camera.relayServerPort);
            this.setShutterOn(camera.shutterOn);
            this.setAudioFormat(camera.audioFormat);
            this.setModelId(camera.modelId);
            this.setShareId(camera.shareId);
            this.setShareStatus(camera.shareStatus);

            // Update info is overwritten only when the snapshot carries some, so earlier update
            // info survives a refresh that lacks it.
            if (camera.cameraUpdateInfo != null) {
                this.setCameraUpdateInfo(camera.cameraUpdateInfo);
            }
        }
        return ret;
    }

    public int powerOffCamera() {
        int resultCode;
        // Only P2P presence is checked here, not login, unlike in reboot.
        if (!P2pManager.isCameraOnline(this.srcId)) {
            resultCode = ErrorDef.CameraOffline;
        } else {
            XmppSettingsRequest request = new XmppSettingsRequest(XmppDef.Request_PowerOff, 1, 0);
            // The camera's response to the request is returned directly as the result code.
            request.setTimeout(30000);
            resultCode = XmppMessageManager.sendXmppMessage(srcId, request).getResponse();
        }
        return resultCode;
    }

    public int reboot() {
        int resultCode;

        // Login is checked before presence, so a logged-out user gets NotLogin even when the
        // camera is also offline.
        if (!CloudManager.getInstance().isLoggedIn()) {
            resultCode = ErrorDef.NotLogin;
        } else if (!P2pManager.isCameraOnline(this.srcId)) {
            resultCode = ErrorDef.CameraOffline;
        } else {
            XmppSettingsRequest cameraSettingsRequest = new XmppSettingsRequest(XmppDef.Request_DoRebootDevice, -1, true);
            cameraSettingsRequest.setTimeout(30000);
            resultCode = XmppMessageManager.sendXmppMessage(srcId, cameraSettingsRequest).getResponse();
        }

        return resultCode;
    }

    public void setCameraUpdateInfo(CameraUpdateInfo cameraUpdateInfo) {
        this.cameraUpdateInfo = cameraUpdateInfo;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setRegion(String region) {
        if (!TextUtils.isEmpty(region) && !region.startsWith("http")) {
            this.region = "https://" + region;
        } else {
            this.region = region;
        }
    }

    public void setRelayServerHost(String relayServerHost) {
        this.relayServerHost = relayServerHost;
    }

    public void setRelayServerPort(String relayServerPort) {
        this.relayServerPort = relayServerPort;
    }

    public void setShutterOn(boolean shutterOn) {
        this.shutterOn = shutterOn;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int startCameraUpdate(int timeout) {
        int resultCode;
        CameraUpdateInfo.UpdateType updateType = getUpdateType();

        // Unknown occurs only when no update info is stored, so the final branch always has
        // cameraUpdateInfo set. Both Available and ForceUpdate send the request with the caller's
        // timeout.
        if (updateType == CameraUpdateInfo.UpdateType.Unknown) {
            resultCode = ErrorDef.NoUpdateInfo;
        } else if (updateType == CameraUpdateInfo.UpdateType.NotAvailable) {
            resultCode = ErrorDef.NoAvailableUpdate;
        } else {
            XmppUpdateRequest xmppUpdateRequest = new XmppUpdateRequest(
                    cameraUpdateInfo.getUpdateUrl(), cameraUpdateInfo.getUrlType(),
                    cameraUpdateInfo.getChecksum());
            xmppUpdateRequest.setTimeout(timeout);
            resultCode = XmppMessageManager.sendXmppMessage(srcId, xmppUpdateRequest).getResponse();
        }
        return resultCode;
    }

    @Override
    public String toString() {
        // Only the name and source id are printed.
        StringBuilder sb = new StringBuilder();
        sb.append("CameraInfo[Name:");
        sb.append(name);
        sb.append(", SrcId:");
        sb.append(srcId);
        sb.append("]");
        return sb.toString();
    }
}
