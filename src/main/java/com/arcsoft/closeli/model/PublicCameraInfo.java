/*
 * Builds a public camera entry from a ShareDeviceInfo, reusing ICameraInfo's source-id
 * normalisation and name handling, and adds the share URL, thumbnail list and its own share id.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.closeli.Log;
import com.arcsoft.esd.ShareDeviceInfo;

public class PublicCameraInfo extends ICameraInfo {

    private String publicUrl;
    private String thumbnailList;
    private String shareId2;

    public static PublicCameraInfo parse(ShareDeviceInfo device) {
        if (device != null) {
            PublicCameraInfo cam = new PublicCameraInfo();
            cam.setSrcId(device.deviceId);
            cam.setName(device.deviceName);
            // Online only when the status text equals "available" ignoring case; any other text,
            // or null, means offline.
            cam.setOnline("available".equalsIgnoreCase(device.onlineStatus));
            cam.publicUrl = device.shareURL;
            cam.shareId2 = device.shareId;
            cam.thumbnailList = device.thumbnailUrlList;
            try {
                // A status that is not an integer is logged and leaves the default status 1, so
                // parse still returns the camera.
                int deviceStatus = Integer.parseInt(device.deviceStatus);
                cam.setDeviceStatus(deviceStatus);
            } catch (Exception e) {
                Log.info("PublicCameraInfo", e, "PublicCameraInfo parse error");
            }

            return cam;
        } else {
            return null;
        }
    }

    public String getPublicUrl() {
        return this.publicUrl;
    }

    @Override
    public String getShareId() {
        // Answers with shareId2 from the device rather than the inherited shareId field, which
        // parse never sets.
        return this.shareId2;
    }

    public String getThumbnailList() {
        return this.thumbnailList;
    }

    @Override
    public boolean isPublicCamera() {
        return true;
    }
}
