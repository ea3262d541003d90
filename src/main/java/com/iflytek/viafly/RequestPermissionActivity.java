/*
 * Requests the runtime permissions named in the intent and broadcasts the status of each one.
 * onCreate finishes at once below API 23, or when initData finds no permission list. Otherwise the
 * system is asked only for the permissions not yet granted. The broadcast goes out from the first
 * of three places: the all-granted shortcut, the permission callback, or onDestroy. The
 * mHasNofitied flag keeps onDestroy from sending it again.
 */
package com.iflytek.viafly;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.common.permission.sdk23.entity.PermissionEntity;
import com.iflytek.common.permission.sdk23.entity.PermissionStatus;
import com.iflytek.common.permission.sdk23.util.PermissionUtils;
import com.iflytek.viafly.util.ApiVersionUtil;
import com.iflytek.viafly.util.array.ArrayUtils;

import java.util.ArrayList;

public class RequestPermissionActivity extends Activity {

    private static final String TAG = "RequestPermissionActivity";
    private ArrayList<String> mPermissions;
    private long mRequestId;

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 101;
    private volatile boolean mHasNofitied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d(TAG, "onCreate | threadId = " + Thread.currentThread().getId());
        // Color 0 gives the window a fully transparent background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (!ApiVersionUtil.hasM()) {
            finish();
            return;
        }
        boolean valid = initData(getIntent());
        if (!valid) {
            finish();
            return;
        }
        requestPermissions();
    }

    /**
     * Returns true only when the intent is non-null and its permission list is not empty.
     */
    private boolean initData(Intent intent) {
        boolean valid = false;
        if (intent != null) {
            mPermissions = intent.getStringArrayListExtra("extra_permissions");
            mRequestId = intent.getLongExtra("extra_permission_request_code", 0);
            if (!ArrayUtils.isEmpty(mPermissions)) {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        DebugLog.d(TAG, "onResume");
        super.onResume();
    }

    @TargetApi(23)
    private void requestPermissions() {
        // Only ungranted permissions are requested. For example, if CAMERA and RECORD_AUDIO are
        // listed and CAMERA is already granted, only RECORD_AUDIO is requested.
        ArrayList<String> toApplyPermissions = new ArrayList<>();
        for (String permission : mPermissions) {
            if (PermissionUtils.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                toApplyPermissions.add(permission);
            }
        }
        // When nothing is left to ask for, the result is sent at once and no dialog is shown.
        boolean hasSettedAll = ArrayUtils.isEmpty(toApplyPermissions);
        if (hasSettedAll) {
            notifyResult();
            finish();
            return;
        }
        if (ApiVersionUtil.hasM()) {
            // The answer arrives in onRequestPermissionsResult with request code 101.
            requestPermissions(toApplyPermissions.toArray(new String[toApplyPermissions.size()]),
                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.d(TAG, "onRequestPermissionsResult ");
        // grantResults is not read. notifyResult queries each status again, so the broadcast
        // covers every listed permission, including those granted earlier.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                notifyResult();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pairs each name in mPermissions with its current status in a PermissionEntity and broadcasts
     * the list in the "result" extra. An empty list returns before the flag is set.
     */
    private void notifyResult() {
        if (ArrayUtils.isEmpty(mPermissions)) {
            return;
        }
        mHasNofitied = true;
        DebugLog.d(TAG, "notifyResult");
        ArrayList<PermissionEntity> entities = new ArrayList<>();
        for (String permission : mPermissions) {
            PermissionStatus status = PermissionUtils.getPermissionStatus(this, permission);
            PermissionEntity entity = new PermissionEntity();
            entity.setAction(permission);
            entity.setStatus(status);
            entities.add(entity);
        }
        Intent intent = new Intent();
        intent.setAction("com.iflytek.lingxi.webapp.permission.notify.result");
        intent.putExtra("result", entities);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        DebugLog.d(TAG, "onDestroy | threadId = " + Thread.currentThread().getId());
        // If the activity is destroyed before any result was sent, the current statuses are still
        // broadcast.
        if (!mHasNofitied) {
            notifyResult();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.d(TAG, "onStop");
    }
}
