/*
 * Checks a list of runtime permissions, asks for the ones not yet granted, and reports one status
 * entry per permission to a listener. The constructor registers a broadcast receiver for the
 * result action. intercept runs start, which records each permission's current status in
 * permissionMap and then either opens the request screen with the non-granted subset or reports at
 * once. When the result broadcast arrives, its statuses overwrite the matching map entries, and
 * handleResult delivers the map's values, unregisters the receiver and calls destroy. The receiver
 * is registered only in the constructor, so an instance handles one round of results.
 */
package com.iflytek.common.permission.sdk23;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.base.AbstractPermissionInterceptor;
import com.iflytek.common.permission.sdk23.base.PermissionListener;
import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.common.permission.sdk23.entity.PermissionStatus;
import com.iflytek.common.permission.sdk23.util.PermissionUtils;
import com.iflytek.viafly.smartschedule.ui.ActivityJumper;
import com.iflytek.viafly.util.array.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述: [请求权限拦截器]
 *
 */
public class BasePermissionInterceptor extends AbstractPermissionInterceptor {

    private final String TAG = "BasePermissionInterceptor";

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * 请求回调
     */
    private PermissionListener permissionListener;

    /**
     * 权限列表
     */
    private List<String> permissions;

    /**
     * 用于统计请求的结果
     */
    private ConcurrentHashMap<String, PermissionEntity> permissionMap;

    /**
     * Dialog的requestId
     */
    private long requestId;

    private PermissionBroadcastReceiver mPermissionReceiver;

    /**
     * Guards against registering or unregistering twice; set after registerReceiver succeeds and
     * cleared in unRegisterPermissionReceiver.
     */
    private boolean mRegistFlag = false;

    /**
     * The receiver is registered here, before intercept runs, so it is already listening when the
     * request screen is opened; ctx must be non-null because registerPermissionReceiver uses it
     * without a check.
     */
    public BasePermissionInterceptor(Context ctx, List<String> enityPermissions,
                                     PermissionListener listener) {
        this.context = ctx;
        this.permissions = enityPermissions;
        this.permissionListener = listener;
        registerPermissionReceiver();
        permissionMap = new ConcurrentHashMap<>();
    }

    private void start() {
        DebugLog.d(TAG, "start");
        // On this early return the listener is never called and the receiver registered by the
        // constructor stays registered.
        if (context == null || ArrayUtils.isEmpty(permissions)) {
            DebugLog.d(TAG, "start | context or permissions is null");
            return;
        }
        ArrayList<String> deniedList = new ArrayList<>();
        // Every permission gets a map entry, granted ones included, so the listener sees the full
        // set; only non-granted statuses go into deniedList. Example: CAMERA granted and
        // RECORD_AUDIO denied give two map entries and a one-element deniedList.
        for (String permission : permissions) {
            PermissionStatus status = PermissionUtils.getPermissionStatus(context, permission);
            PermissionEntity entity = new PermissionEntity();
            entity.setAction(permission);
            entity.setStatus(status);
            // A permission listed twice keeps a single map entry but is added to deniedList twice.
            permissionMap.put(permission, entity);
            DebugLog.d(TAG, "start | permission = " + permission + ", status = " + status);
            if (status != PermissionStatus.granted) {
                deniedList.add(permission);
            }
        }
        if (!ArrayUtils.isEmpty(deniedList)) {
            DebugLog.d(TAG, "start | deniedList is not empty, start request permissions");
            startRequestPermission(deniedList);
        } else {
            // Nothing is missing, so the result is reported right away and no request screen is
            // shown.
            handleResult();
        }
    }

    /**
     * 请求系统权限
     *
     * @param deniedList 被拒绝的权限列表
     */
    private void startRequestPermission(ArrayList<String> deniedList) {
        DebugLog.d(TAG, "startRequestPermission");
        if (!ArrayUtils.isEmpty(deniedList)) {
            // The current time in milliseconds becomes requestId and is passed to the request
            // screen together with the list.
            long systime = System.currentTimeMillis();
            requestId = systime;
            ActivityJumper.startRequestPermission(context, deniedList, systime);
        }
    }

    /**
     * 处理请求结果
     */
    private void handleResult() {
        DebugLog.d(TAG, "handleResult");
        if (permissionListener != null) {
            // The list is copied from the map's values, so its order follows ConcurrentHashMap
            // iteration, not the order of the requested permissions.
            ArrayList<PermissionEntity> permissionEntityList = new ArrayList<>(
                    permissionMap.values());
            permissionListener.onRequestPermissionsResult(permissionEntityList);
        }
        // Removing the receiver after reporting means later result broadcasts do not reach this
        // instance.
        unRegisterPermissionReceiver();
        destroy();
    }

    /**
     * 拦截方法
     */
    @Override
    public void intercept() {
        start();
    }


    private void registerPermissionReceiver() {
        if (!mRegistFlag) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iflytek.lingxi.webapp.permission.notify.result");
            mPermissionReceiver = new PermissionBroadcastReceiver();
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // this action to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mPermissionReceiver, filter);
            }
            mRegistFlag = true;
        }
    }

    public void unRegisterPermissionReceiver() {
        if (mRegistFlag) {
            // unregisterReceiver throws when the receiver is not registered; the error is only
            // logged and the flag is cleared anyway.
            try {
                context.unregisterReceiver(mPermissionReceiver);
            } catch (Exception e) {
                Log.e("test", "cant unregisterReceiver");
            }

            mRegistFlag = false;
        }
    }

    private class PermissionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.iflytek.lingxi.webapp.permission.notify.result")) {
                DebugLog.d(TAG, "PermissionBroadcastReceiver onReceive, intent's action " + action);
                List<PermissionEntity> list = (List<PermissionEntity>) intent
                        .getSerializableExtra("result");
                // A missing or empty result list still ends the request, reporting the statuses
                // captured in start unchanged.
                if (ArrayUtils.isEmpty(list)) {
                    DebugLog.d(TAG, "isEventValid | event's permissions or grantResults is null");
                    handleResult();
                } else {
                    for (PermissionEntity entity : list) {
                        String permissionName = entity.getAction();
                        // Entries for permissions that were not requested are ignored, and
                        // requested permissions absent from the broadcast keep the status recorded
                        // in start.
                        PermissionEntity entityLocal = permissionMap.get(permissionName);
                        if (null != entityLocal) {
                            entityLocal.setStatus(entity.getStatus());
                        }
                    }
                    handleResult();
                }
            }
        }
    }
}
