/*
 * Receives log records from the web page and hands them to the log controller obtained in init.
 * exec acts only on the addLog action. saveLog reads the first object of a JSON array and fills
 * empty fields from the class defaults. It pushes those values into the controller's setters and
 * then appends two log entries, the second carrying the id returned by the first. init must run
 * before exec, since saveLog uses the controller it stores.
 */
package com.iflytek.mmp.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.LogUtil;
import com.iflytek.viafly.log.WebAppLogController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Components directly rather than extending BaseComponents, so it keeps no Context and
 * builds no callback; the log controller is its only state.
 */
public class CmccDataUComponents implements Components {

    private static final String tag = CmccDataUComponents.class.getSimpleName();
    /**
     * Fallbacks used by saveLog when the matching JSON field is missing or empty; uid has no
     * fallback.
     */
    private static final String DEFAULT_VER_CHANNEL = "27010000";
    private static final String DEFAULT_VER_CODE = "1001";
    private static final String DEFAULT_VER_NAME = "1.0.1001";
    private static final String DEFAULT_PKG_NAME = "com.iflytek.lingxiwebapp";
    private static final String DEFAULT_APPID = "108ViaFlyWeb";
    private WebAppLogController mAppLogController;

    @Override
    public void init(Context context, Object componentsCallback) {
        mAppLogController = WebAppLogController.getInstance(context);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public ComponentsResult exec(String aciton, String args) {

        LogUtil.d(tag, "exec start, aciton is " + aciton + " ,args is " + args);

        if ("addLog".equals(aciton)) {
            saveLog(args);
        }

        // The reply is the default OK for every action, and also when saveLog failed, because
        // saveLog catches its own errors.
        return new ComponentsResult();
    }

    /*
     * [{"code":"10002","time":121,"appId":"abc","packageName":"com.ifly.com",
     * "versionName":"abc","versionCode":"2"}]
     */
    private void saveLog(String args) {
        try {
            // Only element 0 is read and further elements are ignored; an empty array or text that
            // is not an array throws into the catch below.
            JSONObject argsJson = new JSONArray(args).getJSONObject(0);

            // optString and optLong give an empty string and 0 for absent keys, so a record
            // without time is logged with time 0.
            String code = argsJson.optString("code");
            long time = argsJson.optLong("time");

            String appId = argsJson.optString("appId");
            if (TextUtils.isEmpty(appId)) {
                appId = DEFAULT_APPID;
            }

            String packageName = argsJson.optString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                packageName = DEFAULT_PKG_NAME;
            }

            String versionName = argsJson.optString("versionName");
            if (TextUtils.isEmpty(versionName)) {
                versionName = DEFAULT_VER_NAME;
            }

            String versionCode = argsJson.optString("versionCode");
            if (TextUtils.isEmpty(versionCode)) {
                versionCode = DEFAULT_VER_CODE;
            }

            // Passed on as is, possibly empty, since it has no default.
            String uid = argsJson.optString("uid");
            String channel = argsJson.optString("channel");
            if (TextUtils.isEmpty(channel)) {
                channel = DEFAULT_VER_CHANNEL;
            }
            LogUtil.i(tag, "saveLog5555, code is " + code + ", time is " + time + " ,appId is " + appId
                    + " ,packageName is " + packageName + " ,versionName is " + versionName + " ,versionCode is "
                    + versionCode + " ,uid is " + uid + " ,channel is " + channel);

            mAppLogController.setLogBlcAid(appId);
            mAppLogController.setLogBlcPackageName(packageName);
            mAppLogController.setLogBlcVersion(versionName, versionCode);
            mAppLogController.setLogBlcUid(uid);
            mAppLogController.setLogBlcDownloadFrom(channel);

            // The id returned here is handed to appendOpLog below, tying the two entries together.
            String id = mAppLogController.appendMobileCpaLog(code, time);
            LogUtil.i(tag, "onGetAuditId id = " + id);
            // 运营日志
            mAppLogController.appendOpLog(code, time, id);

        } catch (Exception e) {
            // Any failure, including a null controller when init was never called, is only logged,
            // and the caller still gets OK from exec.
            Log.w(tag, "saveLog error", e);
        }
    }

}
