/*
 * Static helpers that wrap runtime permission checks, so callers need no version test of their
 * own. Each method except verifyPermissions returns PERMISSION_GRANTED, granted or true when
 * ApiVersionUtil.hasM() is false. The single-permission checks give the same answer for a null
 * context or for a permission that StringUtil.isEmpty rejects. getPermissionStatus splits a
 * missing permission further by asking the Activity whether a rationale should be shown.
 */
package com.iflytek.common.permission.sdk23.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iflytek.common.permission.sdk23.entity.PermissionStatus;
import com.iflytek.viafly.util.ApiVersionUtil;
import com.iflytek.viafly.util.string.StringUtil;

import java.util.List;

/**
 * 权限处理工具
 */
public class PermissionUtils {
    private PermissionUtils() {

    }

    /**
     * result list
     */
    public static boolean verifyPermissions(int... grantResults) {
        // An empty array yields true. For [PERMISSION_GRANTED, PERMISSION_DENIED], that is [0,
        // -1], the second entry returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取权限状态
     * 包含两层含义，已授权和未授权
     * 未授权有两种，一是被可再次询问拒绝，二是被不可再次询问拒绝
     *
     * M以下默认都在已授权中
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static PermissionStatus getPermissionStatus(Context context, String permission) {
        if (!ApiVersionUtil.hasM()) {
            return PermissionStatus.granted;
        }

        if (context == null || StringUtil.isEmpty(permission)) {
            return PermissionStatus.granted;
        }

        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.granted;
        } else {
            // Only an Activity can be asked about a rationale, so any other context reports a
            // missing permission as denied.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The platform returns false both after "don't ask again" and for a permission
                // that was never requested, so both cases come back as unrationale.
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    return PermissionStatus.denied;
                } else {
                    return PermissionStatus.unrationale;
                }
            } else {
                return PermissionStatus.denied;
            }
        }
    }

    /**
     * 判断自己是否拥有该权限
     * @return 默认ok
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static int checkSelfPermission(Context context, String permission) {
        if (!ApiVersionUtil.hasM()) {
            return PackageManager.PERMISSION_GRANTED;
        }

        if (context == null || StringUtil.isEmpty(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }

        return context.checkSelfPermission(permission);
    }

    /**
     * 判断自己是否拥有一堆权限
     */
    public static boolean hasSelfPermissions(Context context, List<String> permissions) {
        if (!ApiVersionUtil.hasM()) {
            return true;
        }

        // Each entry goes through checkSelfPermission, so entries that StringUtil.isEmpty rejects,
        // or a null context, count as granted; an empty list yields true.
        for (String permission : permissions) {
            if (PermissionUtils.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    /**
     * Gets whether you should show UI with rationale for requesting a permission.
     *
     * @param activity    The target activity.
     * @param permissions A permission name we want to check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        // Null or empty input answers true before the version check is made.
        if (activity == null || permissions == null || permissions.length == 0) {
            return true;
        }

        if (!ApiVersionUtil.hasM()) {
            return true;
        }

        // Returns true as soon as any one permission wants a rationale.
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否允许某权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasBeenGranted(Context context, String permission) {
        if (!ApiVersionUtil.hasM()) {
            return true;
        }

        if (context == null || StringUtil.isEmpty(permission)) {
            return true;
        }

        int result = context.checkSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
