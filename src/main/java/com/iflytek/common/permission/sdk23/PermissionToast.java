/*
 * Shows an interactive toast that names the permissions a feature lacks, with a button that opens
 * the app's system settings page and then schedules a step-by-step tip screen. The denied and
 * unrationale lists are merged in that order for both the toast text and the tip, and the labels
 * come from PermissionDefine. The context must be an Activity for the toast to appear; a failed
 * cast is caught and logged, so nothing is shown.
 */
package com.iflytek.common.permission.sdk23;

import android.app.Activity;
import android.content.Context;

import com.iflytek.base.app.AppManager;
import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.viafly.ui.InteractiveToast;
import com.iflytek.viafly.util.array.ArrayUtils;
import com.iflytek.yd.log.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: [权限提醒吐司]
 *
 */
public class PermissionToast {

    private final static String TAG = "PermissionToast";
    private Context context;
    /**
     * Holds the toast returned by the builder so dismiss can close it; it stays null until a show
     * call succeeds.
     */
    private InteractiveToast interactiveToast;

    private List<PermissionEntity> deniedList;
    private List<PermissionEntity> unrationaleList;

    public PermissionToast(Context context, List<PermissionEntity> deniedList,
                           List<PermissionEntity> unrationaleList) {
        DebugLog.d(TAG, "PermissionToast<init>");
        this.context = context;
        this.deniedList = deniedList;
        this.unrationaleList = unrationaleList;
    }

    /**
     * Both show variants stop here, showing nothing when there is no context or no permission to
     * name.
     */
    private boolean isValid() {
        if (context == null) {
            DebugLog.d(TAG, "showToast | context is null");
            return false;
        }
        if (ArrayUtils.isEmpty(deniedList) && ArrayUtils.isEmpty(unrationaleList)) {
            DebugLog.d(TAG, "showToast | deniedList and  unrationaleList is empty");
            return false;
        }
        return true;
    }

    public void show() {
        if (!isValid()) {
            return;
        }
        // Denied entries come first, then unrationale ones; an entity present in both lists is
        // kept twice, so its label repeats.
        List<PermissionEntity> allList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(deniedList)) {
            allList.addAll(deniedList);
        }
        if (!ArrayUtils.isEmpty(unrationaleList)) {
            allList.addAll(unrationaleList);
        }
        try {
            InteractiveToast.Builder builder = new InteractiveToast.Builder();
            builder.setToastTip(
                    "该功能需要 " + PermissionDefine.getPermissionTip(allList) + " 权限，");
            builder.setBtnContent("去开启");
            builder.setOnClickListener(new InteractiveToast.OnClickListener() {
                @Override
                public void onBtnClick(int which) {
                    handleClickBtn();
                }
            });
            // The cast throws when the context is not an Activity; the catch below logs it, and
            // interactiveToast stays unset.
            interactiveToast = builder.show((Activity) context);
            DebugLog.d(TAG, "show");
        } catch (Exception e) {
            Logging.e(TAG, "show error", e);
        }
    }

    public void dismiss() {
        if (interactiveToast != null) {
            interactiveToast.dismiss();
            DebugLog.d(TAG, "dismiss");
        }
    }

    /**
     * The toast is dismissed before the settings page opens. startTip then waits one second on a
     * background thread before launching the tip activity.
     */
    private void handleClickBtn() {
        DebugLog.d(TAG, "handleClickBtn");
        dismiss();
        AppManager.openInstalledAppDetails(context, context.getPackageName());
        startTip();
    }

    private void startTip() {
        DebugLog.d(TAG, "startTip");
        List<PermissionEntity> allList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(deniedList)) {
            allList.addAll(deniedList);
        }
        if (!ArrayUtils.isEmpty(unrationaleList)) {
            allList.addAll(unrationaleList);
        }
        // Both numbered steps go into one string, separated by "|", passed as the tip text; the
        // label list is rebuilt from the same merged lists as the toast.
        String tips = "1、进入权限|2、开启 " + PermissionDefine.getPermissionTip(allList) + " 权限";
        PermissionHelper.showPermissionTip(context, tips, 1000);
    }

    /**
     * 显示
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public void show(int gravity,int xOffset,int yOffset) {
        // Same flow as show(), except that gravity and the offsets are passed to the builder to
        // position the toast.
        if (!isValid()) {
            return;
        }
        List<PermissionEntity> allList = new ArrayList<>();
        if (!ArrayUtils.isEmpty(deniedList)) {
            allList.addAll(deniedList);
        }
        if (!ArrayUtils.isEmpty(unrationaleList)) {
            allList.addAll(unrationaleList);
        }
        try {
            InteractiveToast.Builder builder = new InteractiveToast.Builder();
            builder.setToastTip(
                    "该功能需要 " + PermissionDefine.getPermissionTip(allList) + " 权限，");
            builder.setBtnContent("去开启");
            builder.setOnClickListener(new InteractiveToast.OnClickListener() {
                @Override
                public void onBtnClick(int which) {
                    handleClickBtn();
                }
            });
            interactiveToast = builder.show((Activity) context,gravity,xOffset,yOffset);
            DebugLog.d(TAG, "show");
        } catch (Exception e) {
            Logging.e(TAG, "show error", e);
        }
    }
}
