package com.calnolor.wirelesscityahyd.activity.closeli;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.esd.GetCameraListResult;
import com.arcsoft.closeli.model.CameraInfo;

import java.util.ArrayList;

/**
 * The cameras of the signed-in account as the camera cloud last listed them: the list screen
 * loads them, and the preview and settings screens look a camera up by its source id.
 */
public class CameraInfoManager {
    private static CameraInfoManager instance;
    private final ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();

    /**
     * Synchronized, so two threads arriving at once still share one instance.
     */
    public static synchronized CameraInfoManager getInstance() {
        if (instance == null) {
            instance = new CameraInfoManager();
        }
        return instance;
    }

    /** Asks the cloud for the account's cameras; 0 on success, else the SDK's error code. */
    public int loadCameraList() {
        GetCameraListResult result = Closeli.getCameraList();
        // On a failed load the last good list is kept rather than emptied.
        if (result.getCode() == 0) {
            synchronized (cameraList) {
                cameraList.clear();
                cameraList.addAll(result.getCameraList());
            }
        }
        return result.getCode();
    }

    /**
     * A copy, so callers can iterate over it while a load replaces the list.
     */
    public ArrayList<CameraInfo> getCameraList() {
        synchronized (cameraList) {
            return new ArrayList<CameraInfo>(cameraList);
        }
    }

    /** The camera with this source id, or null. */
    public CameraInfo getCameraInfo(String srcId) {
        synchronized (cameraList) {
            for (CameraInfo camera : cameraList) {
                // The match ignores letter case and the first match wins; a null srcId matches
                // nothing.
                if (camera.getSrcId().equalsIgnoreCase(srcId)) {
                    return camera;
                }
            }
        }
        return null;
    }
}
