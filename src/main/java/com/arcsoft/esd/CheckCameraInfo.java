package com.arcsoft.esd;

/**
 * A camera to check for firmware updates.
 */
public class CheckCameraInfo {
    /**
     * The id of the camera to check, as the update service knows it.
     */
    public String sCameraId;
    public boolean bIncludeDisabled;
}
