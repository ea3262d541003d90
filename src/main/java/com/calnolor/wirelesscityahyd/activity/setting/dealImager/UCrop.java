package com.calnolor.wirelesscityahyd.activity.setting.dealImager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the crop screen to cut a picture to an aspect ratio and a largest size and write it to the
 * given destination; the caller gets the answer under REQUEST_CROP and reads it with getOutput.
 */
public class UCrop {

    /**
     * Match this in onActivityResult to pick out the crop answer.
     */
    public static final int REQUEST_CROP = 69;
    /**
     * These keys are shared with the crop screen, which reads them from its intent.
     */
    static final String EXTRA_INPUT_URI = "com.calnolor.wirelesscityahyd.crop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.calnolor.wirelesscityahyd.crop.OutputUri";
    static final String EXTRA_ASPECT_X = "com.calnolor.wirelesscityahyd.crop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.calnolor.wirelesscityahyd.crop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.calnolor.wirelesscityahyd.crop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.calnolor.wirelesscityahyd.crop.MaxHeight";

    private final Intent request = new Intent();
    /**
     * Another class set by withActivityClass must read the same extras and answer the same way.
     */
    private Class<? extends Activity> activityClass = ImagerCropActivityActivity.class;

    private UCrop(Uri source, Uri destination) {
        request.putExtra(EXTRA_INPUT_URI, source);
        request.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    /**
     * Without this call no aspect is sent and the whole picture is kept.
     */
    public UCrop withAspectRatio(float x, float y) {
        request.putExtra(EXTRA_ASPECT_X, x);
        request.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /**
     * A value of 0 or less leaves that side unlimited.
     */
    public UCrop withMaxResultSize(int width, int height) {
        request.putExtra(EXTRA_MAX_WIDTH, width);
        request.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        // setClass changes the kept intent, so later starts reuse it with this class.
        activity.startActivityForResult(request.setClass(activity, activityClass), REQUEST_CROP);
    }

    /** The cropped picture's place, or null when the answer carries none. */
    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
