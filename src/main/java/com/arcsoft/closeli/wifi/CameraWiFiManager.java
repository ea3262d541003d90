/*
 * Static entry points that each build a one-shot task for a camera and run it on the calling
 * thread. They return either a parsed Wi-Fi list result, which may be null, or the raw response
 * code of the set request.
 */
package com.arcsoft.closeli.wifi;

import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.WifiAccountInfo;

/**
 * 摄像机Wi-Fi设置。如获取Wi-Fi列表，设置Wi-Fi账号
 * 
 * @ClassName: CameraWiFiManager
 * 
 */
public class CameraWiFiManager {

    public static GetCameraWiFiListResult getCameraWiFiList(CameraInfo camera) {
        GetCameraWiFiListTask task = new GetCameraWiFiListTask(camera);
        return task.execute();
    }

    public static int setCameraWiFiAccount(CameraInfo camera, WifiAccountInfo wifi) {
        SetCameraWiFiAccountTask task = new SetCameraWiFiAccountTask(camera, wifi);
        return task.execute();
    }
}
