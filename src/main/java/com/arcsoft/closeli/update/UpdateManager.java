/*
 * Configures the native update library and offers a static entry point for camera update checks.
 * init passes the config file in the app files directory, the certificate path and a log level to
 * Update.UpdateInit. checkCamerasUpdateInfo builds a fresh CheckCamerasUpdateTask on every call
 * and needs no instance.
 */
package com.arcsoft.closeli.update;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraUpdateInfo;
import com.arcsoft.closeli.utils.DirectoryUtils;
import com.arcsoft.esd.Update;

import java.util.List;

public class UpdateManager {

    private static UpdateManager instance;

    /**
     * Nothing in the shown code changes this, so every check is built with the include-disabled
     * flag false.
     */
    private static boolean includeDisabled = false;

    private UpdateManager() {
        super();
    }

    public static List<CameraUpdateInfo> checkCamerasUpdateInfo(final List<CameraInfo> cameras) {
        return new CheckCamerasUpdateTask(cameras, includeDisabled).execute();
    }

    /**
     * The instance is created lazily with no locking; uninit drops it, so the next call builds a
     * new one.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public static void uninit() {
        instance = null;
    }

    public void init() {
        int logLevel = 0;
        // The log level rises from 0 to 3 only when SDK logging is on.
        if (Log.isSDKLogEnabled()) {
            logLevel = 3;
        }

        Update.UpdateInit(
                DirectoryUtils.getAppFilesDir() + "cloud.ini",
                ServerConfig.getCertFilePath(),
                logLevel, 
                30, 
                false, 
                "");
    }

}
