/*
 * Handles the microphone permission. hasBeenGranted checks RECORD_AUDIO, and request asks for it
 * through PermissionHelper. The per-permission result is then sorted into denied and unrationale
 * entries before the caller's listener is called. request relies on PermissionHelper.init having
 * run, since the request goes through its manager.
 */
package com.iflytek.common.permission.sdk23;

import android.content.Context;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.base.PermissionListener;
import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.common.permission.sdk23.entity.PermissionStatus;
import com.iflytek.viafly.util.array.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：麦克风存储权限管理类
 *
 */
public class RecordPermissionHelper {

    /**
     * tag
     */
    private static final String TAG = "StoragePermissionHelper";

    /**
     * 是否有麦克风权限
     * @param context Context
     * @return 是否有麦克风权限
     */
    public static boolean hasBeenGranted(Context context) {
        return PermissionHelper.hasBeenGranted(context, PermissionDefine.RECORD_AUDIO);
    }

    /**
     * 申请权限
     */
    public static void request(Context context, final PermissionResultListener listener) {
        DebugLog.d(TAG, "handleDownload | threadId = " + Thread.currentThread().getId());
        List<String> permissionList = new ArrayList<>();
        // Only RECORD_AUDIO is requested, so the result normally holds a single entry.
        permissionList.add(PermissionDefine.RECORD_AUDIO);
        PermissionHelper.requestPermission(context, permissionList, new PermissionListener() {

            @Override
            public void onRequestPermissionsResult(List<PermissionEntity> resultList) {
                DebugLog.d(TAG, "request.onRequestPermissionsResult"
                        + " | threadId = "
                        + Thread.currentThread().getId());
                // A null or empty result calls neither listener method.
                if (!ArrayUtils.isEmpty(resultList)) {
                    List<PermissionEntity> unrationaleList = null;
                    List<PermissionEntity> deniedList = null;
                    // Statuses other than unrationale and denied, such as granted, go into neither
                    // list.
                    for (PermissionEntity entity : resultList) {
                        if (entity.getStatus() == PermissionStatus.unrationale) {
                            if (unrationaleList == null) {
                                unrationaleList = new ArrayList<>();
                            }
                            unrationaleList.add(entity);
                        } else if (entity.getStatus() == PermissionStatus.denied) {
                            if (deniedList == null) {
                                deniedList = new ArrayList<>();
                            }
                            deniedList.add(entity);
                        }
                    }
                    // Counts as granted only when both lists are empty, and onGranted then
                    // receives the whole result list. Example: RECORD_AUDIO denied leads to
                    // onDenied with a one-element deniedList and a null unrationaleList.
                    if (ArrayUtils.isEmpty(unrationaleList) && ArrayUtils.isEmpty(deniedList)) {
                        if (listener != null) {
                            listener.onGranted(resultList);
                        }
                    } else if (listener != null) {
                        // Either argument may be null when no entry had that status.
                        listener.onDenied(deniedList, unrationaleList);
                    }
                }
            }

        });
    }

    /**
     * 权限结果回调
     */
    public interface PermissionResultListener {

        /**
         * 已经获取授权的权限列表
         * @param grantedList 已经获取授权的权限列表
         */
        void onGranted(List<PermissionEntity> grantedList);

        /**
         * 已经拒绝授权的权限列表
         * @param deniedList 用户拒绝的权限列表
         * @param unrationaleList 不可再次申请的权限列表
         */
        void onDenied(List<PermissionEntity> deniedList,
                      List<PermissionEntity> unrationaleList);
    }
}
