/*
 * Static entry point for permission work. init creates one shared PermissionManager, and
 * requestPermission wraps each request in a BasePermissionInterceptor and hands it to that
 * manager. The other methods check grant state, build or show the reminder toast, and launch a
 * delayed tip screen. init must run before requestPermission; otherwise the interceptor is still
 * created and registers its receiver, but it is never passed to a manager.
 */
package com.iflytek.common.permission.sdk23;

import android.content.Context;
import android.content.Intent;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.base.PermissionListener;
import com.iflytek.common.permission.sdk23.core.PermissionManager;
import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.common.permission.sdk23.entity.PermissionStatus;
import com.iflytek.common.permission.sdk23.util.PermissionUtils;
import com.iflytek.viafly.permissionguide.PermissionTipDialog;
import com.iflytek.viafly.util.array.ArrayUtils;
import com.iflytek.viafly.util.string.StringUtil;
import com.iflytek.viafly.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：权限辅助类
 *
 */
public final class PermissionHelper {

    /**
     * tag
     */
    private static final String TAG = "PermissionHelper";

    /* 权限管理类 */
    private static PermissionManager permissionManager;

    /* 请求权限列表拦截器 */
    private static BasePermissionInterceptor permissionInterceptor;

    /**
     * 初始化权限管理器
     *
     * @param ctx 上下文环境
     */
    public static void init(Context ctx) {
        // Double-checked creation: only the first context passed in is used, and later calls leave
        // the existing manager in place.
        if (permissionManager == null) {
            synchronized (PermissionHelper.class) {
                if (permissionManager == null) {
                    permissionManager = new PermissionManager(ctx);
                }
            }
        }
    }

    /**
     * 请求权限
     *
     * @param ctx         上下文环境
     * @param permissions 权限列表
     * @param listener    请求回调
     */
    public static void requestPermission(Context ctx, List<String> permissions,
                                         PermissionListener listener) {
        // The static field holds only the most recent interceptor; each call replaces the previous
        // one.
        permissionInterceptor = new BasePermissionInterceptor(ctx, permissions, listener);
        if (permissionManager != null) {
            permissionManager.addRequest(permissionInterceptor);
        }
    }

    public static void unPermission() {
    }

    /**
     * 是否已经获取单个权限的授权
     *
     * @param ctx        上下文环境
     * @param permission 权限
     * @return true表示已授权，false表示未授权
     */
    public static boolean hasBeenGranted(Context ctx, String permission) {
        return PermissionUtils.hasBeenGranted(ctx, permission);
    }

    /**
     * 是否已经获取多个权限的授权，其中有一个未授权务认为未授权
     *
     * @param ctx         上下文环境
     * @param permissions 权限的列表
     * @return true表示已授权，false表示未授权
     */
    public static boolean hasBeenGranted(Context ctx, List<String> permissions) {
        // A null context or an empty list counts as granted and returns true.
        if (ctx == null || ArrayUtils.isEmpty(permissions)) {
            return true;
        }
        // Returns false at the first permission that is not granted, without checking the rest.
        for (String permission : permissions) {
            if (!hasBeenGranted(ctx, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提醒吐司
     *
     * @param ctx               上下文环境
     * @param deniedList        满足requestPermission要求，但是用户拒绝的权限列表
     * @param unrationaleList   系统权限不满足要求，不可再次申请的权限列表
     * @return PermissionToast  提醒吐司的实体对象
     */
    public static PermissionToast showToast(Context ctx, List<PermissionEntity> deniedList,
            List<PermissionEntity> unrationaleList) {
        PermissionToast toast = makeToast(ctx, deniedList, unrationaleList);
        // show returns silently when the context is null or both lists are empty, but the toast
        // object is still returned.
        toast.show();
        return toast;
    }

    /**
     * 显示提醒吐司
     *
     * @param context
     * @param permission
     * @return
     */
    public static PermissionToast showToast(Context context, String permission) {
        // Wraps the single permission as a denied entity with no unrationale list, so the toast
        // names only that permission's label.
        PermissionEntity entity = new PermissionEntity();
        entity.setAction(permission);
        entity.setStatus(PermissionStatus.denied);
        List<PermissionEntity> deniedList = new ArrayList<>();
        deniedList.add(entity);

        return showToast(context, deniedList, null);
    }

    /**
     * 创建提醒吐司
     *
     * @param ctx               上下文环境
     * @param deniedList        满足requestPermission要求，但是用户拒绝的权限列表
     * @param unrationaleList   系统权限不满足要求，不可再次申请的权限列表
     * @return  提醒吐司的实体对象
     */
    public static PermissionToast makeToast(Context ctx, List<PermissionEntity> deniedList,
                                            List<PermissionEntity> unrationaleList) {
        return new PermissionToast(ctx, deniedList, unrationaleList);
    }

    /**
     * Starts PermissionTipDialog with the tips text after a delay of at least one second, waiting
     * on a pool thread rather than the caller's thread. A null context or empty tips logs and does
     * nothing.
     */
    public static void showPermissionTip(final Context context, final String tips, final long delay) {
        DebugLog.d(TAG, "showPermissionTip | tips = " + tips + ", delay = " + delay);
        if (context == null || StringUtil.isEmpty(tips)) {
            DebugLog.d(TAG, "showPermissionTip | context or tips is null");
            return;
        }
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The delay is raised to at least one second: 300 becomes 1000, while 2500 stays
                // 2500.
                long time = delay < 1000 ? 1000 : delay;
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    DebugLog.e(TAG, "showPermissionTip | sleep error", e);
                }
                try {
                    Intent intent = new Intent(context, PermissionTipDialog.class);
                    intent.putExtra("TIPS_INTENT_EXTRA", tips);
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application
                    // context, start the activity from this background thread.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    DebugLog.d(TAG, "showPermissionTip | start PermissionTipDialog");
                } catch (Exception e) {
                    DebugLog.e(TAG, "", e);
                }
            }
        });
    }
}
