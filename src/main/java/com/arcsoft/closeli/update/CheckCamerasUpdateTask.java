/*
 * Checks a list of cameras for updates in one native call. The constructor turns each camera's
 * source id into a CheckCameraInfo request, and execute sends them all with the current locale
 * through Update.CheckMultiCamera. It then pairs each reply with the camera at the same index.
 * Each instance can be used once, because execute releases both lists in its finally block.
 */
package com.arcsoft.closeli.update;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraUpdateInfo;
import com.arcsoft.closeli.utils.LocaleUtils;
import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.Update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CheckCamerasUpdateTask {

    private static final String TAG = "CHECKCAMERAUPDATETASK";

    /**
     * Requests are kept in the same order as cameraInfos, and the index is the only link between a
     * reply and its camera.
     */
    private CheckCameraInfo[] checkInfos;

    private List<CameraInfo> cameraInfos;

    public CheckCamerasUpdateTask(final List<CameraInfo> cameras,
            final boolean showDisable) {
        super();
        if (cameras != null) {
            final int size = cameras.size();
            checkInfos = new CheckCameraInfo[size];
            // This is a copy, so later changes to the caller's list cannot shift the index pairing
            // used in execute.
            cameraInfos = new ArrayList<CameraInfo>(cameras);
            for (int i = 0; i < size; i++) {
                CheckCameraInfo info = new CheckCameraInfo();
                info.sCameraId = cameras.get(i).getSrcId();
                info.bIncludeDisabled = showDisable;
                checkInfos[i] = info;
            }
        }
        else {
            // Null input gives empty arrays, so execute still runs and logs size 0.
            checkInfos = new CheckCameraInfo[0];
            cameraInfos = new ArrayList<CameraInfo>(0);
        }
    }

    public List<CameraUpdateInfo> execute() {
        List<CameraUpdateInfo> result = null;
        try {
            String locale = LocaleUtils.getLocale();
            Log.d(TAG, String.format("Check camera update start, locale=[%s], size=[%s]",
                    locale, checkInfos.length));

            CheckCameraRet[] ret = Update.CheckMultiCamera(locale, 0, checkInfos);
            int i;
            // A null reply leaves result null, which is returned as is; an empty reply gives an
            // empty list.
            if (ret != null) {
                result = new ArrayList<CameraUpdateInfo>(ret.length);

                i = 0;
                for (CheckCameraRet r : ret) {
                    // Reply i is parsed with the source id of camera i; for example, the third
                    // reply is paired with the third camera's id.
                    result.add(i, CameraUpdateInfo.parse(
                            cameraInfos.get(i).getSrcId(), r));
                    i++;
                }
            }

            Log.d(TAG, String.format("Check camera update end, result=[%s]",
                    (result != null)));
        }
        finally {
            // This runs even if the native call or a parse throws. Afterwards both fields are
            // null, so a second execute on the same instance fails.
            Arrays.fill(checkInfos, null);
            checkInfos = null;

            cameraInfos.clear();
            cameraInfos = null;
        }
        return result;
    }

}
