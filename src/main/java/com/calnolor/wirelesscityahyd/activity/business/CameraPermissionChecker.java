/*
 * Reports whether the app may use the camera, returning the answer and also handing it to a
 * callback kept in a static field. On releases below 6.0, or on a ROM matched by display id or
 * manufacturer, it tries to open the camera. Otherwise it asks the permission APIs.
 * onRequestPermissionsResult reruns the check for request code 999 and passes the result to the
 * callback stored earlier.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class CameraPermissionChecker {
    /**
     * Static and shared by all callers: each hasCameraPermission call replaces it, so only the
     * most recent caller's callback is notified.
     */
    private static ResultCallback callback;
    public static boolean hasCameraPermission(final Context context, ResultCallback resultCallback){

        callback=resultCallback;
        boolean result;
        // Stays 0 if the package lookup fails, which sends non-probing devices to the
        // PermissionChecker branch below.
        int targetSdkVersion =0;
        try{
            final PackageInfo packInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            targetSdkVersion=packInfo.applicationInfo.targetSdkVersion;
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        // Here the runtime permission APIs are not consulted; a real open of the camera is the
        // test, and any exception during open or parameter setting leaves result false.
        if(getRomDisplayId().toLowerCase().contains("flyme") || isMeizu() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M){//Flyme、魅族或6.0以下：直接尝试打开相机
            android.hardware.Camera camera = null;
            result = false;
            try {
                camera=Camera.open();
                //设置参数以确认相机确实可用
                camera.setParameters(camera.getParameters());
                result = true;
            } catch (Exception e) {
            }
            // Release is needed even after a failed parameter set, since the camera stays held by
            // this process until released.
            if (camera != null) {
                camera.release();
            }
        }else{
            // For apps targeting 6.0 or later the plain runtime grant decides.
            if(targetSdkVersion >= Build.VERSION_CODES.M){//targetSdk为6.0及以上
                result = (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED);
            }else{
                // PermissionChecker also counts a permission revoked through app ops, which
                // checkSelfPermission alone can report as granted for apps targeting below 6.0.
                result = (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA)
                        == PermissionChecker.PERMISSION_GRANTED);
            }
        }
        // The callback runs synchronously, before the value is returned, and only when a non-null
        // callback was passed in this call.
        if(result){
            if(callback!=null){
                callback.onResult(true);
            }
        }else{
            if(callback!=null){
                callback.onResult(false);
            }
        }

        return result;
    }

    private static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Returns an empty string when the property can't be read, so the lowercase and contains
     * checks above never see null.
     */
    public static String getRomDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }
    /**
     * Reads a hidden platform class through reflection; any failure (class, method or cast) falls
     * back to defaultResult.
     */
    private static String getSystemProperty(String propName, String defaultResult) {
        String property = defaultResult;

        try {
            @SuppressLint("PrivateApi")
            Class spClz = Class.forName("android.os.SystemProperties");
            property =
                    (String) spClz.getMethod("get", String.class, String.class).invoke(spClz, propName, defaultResult);
        } catch (Exception e) {
            //ignore
        }
        return property;
    }

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }



    public static void onRequestPermissionsResult(final Context context,int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        switch (requestCode) {
            // The target callback is read before the argument is evaluated, so the previously
            // stored callback receives the new result, and the nested call with null then leaves
            // the static field null.
            case 999:
                if (callback != null) {
                    callback.onResult(hasCameraPermission(context, null));
                }
                break;
        }
    }
}
