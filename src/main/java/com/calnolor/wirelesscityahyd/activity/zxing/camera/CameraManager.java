package com.calnolor.wirelesscityahyd.activity.zxing.camera;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.calnolor.wirelesscityahyd.MyApplication;

/**
 * The code scanner's camera settings: the square in the middle of the screen where a code is read.
 */
public class CameraManager {
    private static CameraManager cameraManager;
    private Rect framingRect;

    /**
     * One shared instance, made on first use.
     */
    public static synchronized CameraManager get() {
        if (cameraManager == null) cameraManager = new CameraManager();
        return cameraManager;
    }

    /** A square of five eighths of the screen's width, centred a little above the middle. */
    public synchronized Rect getFramingRect() {
        // This is worked out once and kept, so later size or rotation changes never alter it. For
        // example, 1080 x 1920 gives side 675, left 202, top 415: Rect(202, 415, 877, 1090).
        if (framingRect == null) {
            DisplayMetrics metrics = MyApplication.getContext().getResources().getDisplayMetrics();
            int side = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
