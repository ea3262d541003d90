/*
 * Asks for READ_EXTERNAL_STORAGE. requestPermission calls onGranted at once if it is already
 * granted; otherwise it stores the callback and asks the system. The activity must pass its
 * permission-result arguments to onPermissionResult, which calls the stored callback once and
 * clears it. A second request made before the answer replaces the stored callback.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the right to read the phone's storage before the pickers list its pictures and videos.
 */
public class PermissionHelper2 {

    /**
     * Lets onPermissionResult tell this helper's request apart from other permission requests of
     * the activity.
     */
    private static final int REQUEST_CODE = 0x2f;
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private PermissionCallback pending;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public void requestPermission(Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            pending = callback;
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_CODE);
        }
    }

    /** Hands the answer the activity got to the waiting callback. */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no callback waiting, are ignored.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        // Cleared before calling, so a repeated result cannot fire the callback twice.
        pending = null;
        // An empty result array, which the system gives when the request is cancelled, counts as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
