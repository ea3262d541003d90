/*
 * Launches the runtime permission request screen and holds the intent extra keys and
 * request/result codes shared by the smart schedule screens. startRequestPermission puts the
 * permission list and request code into an Intent aimed at RequestPermissionActivity, under the
 * keys EXTRA_PERMISSIONS and EXTRA_PERMISSION_REQUEST_CODE.
 */
package com.iflytek.viafly.smartschedule.ui;

import android.content.Context;
import android.content.Intent;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.viafly.RequestPermissionActivity;
import com.iflytek.viafly.util.ApiVersionUtil;
import com.iflytek.viafly.util.array.ArrayUtils;

import java.util.ArrayList;

/**
 * 智能日程,封装一些通用的activity跳转
 */
public class ActivityJumper
{

    private static final String TAG = "ActivityJumper";

    public static final String EXTRA_PERMISSIONS = "extra_permissions";

    public static final String EXTRA_PERMISSION_REQUEST_CODE = "extra_permission_request_code";

    public static final String KEY_SCHEDULE = "schedule";

    public static final String HOT_PUSH_ACTION = "hot_push_action";

    public static final String HOT_PUSH_ITEM = "hot_push_item";

    public static final String SMART_SCHEDULE_ACTION = "smart_schedule_action";

    public static final String SMART_SCHEDULE_ITEM = "smart_schedule_item";

    public static final String SMART_SCHEDULE_SHOW_DELETE = "smart_schedule_show_delete";

    public static final String IS_NEED_RING = "is_need_ring";

    public static final String SCHEDULE_DELAY_GUIDE = "schedule_delay_guid";

    public static final int REUQEST_CODE_SMART_REMINDER = 9000;

    public static final int RESULT_CODE_DELETE_REMINDER = 9001;

    /**
     * 启动权限请求
     *
     * @param context
     * @param requestPermissions 请求的权限数组
     * @param requestCode        请求权限的requestcode
     */
    public static void startRequestPermission(Context context,
            ArrayList<String> requestPermissions, long requestCode)
    {
        // Returns without starting anything when the context is null, the list is empty, or
        // ApiVersionUtil.hasM() is false, so callers get no result in those cases.
        if (null == context || ArrayUtils.isEmpty(requestPermissions) || !ApiVersionUtil.hasM())
        {
            return;
        }
        try
        {
            Intent intent = new Intent(context, RequestPermissionActivity.class);
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, requestPermissions);
            // requestCode is a long, so it is stored as a long extra and must be read back with
            // getLongExtra.
            intent.putExtra(EXTRA_PERMISSION_REQUEST_CODE, requestCode);
            // NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP reuses an existing
            // instance and closes activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // Any failure to start the activity is only logged, and the caller is not told.
            DebugLog.e(TAG, "startScheduleEdit | error ", e);
        }
    }
}
