/*
 * Logs into the VoIP service through ECDevice. A ClientUser is built from the credentials and
 * stored in AppMgr, and its fields are copied into ECInitParams. logout signs out and clears that
 * stored user again. The static context is kept for other VoIP classes to read.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Context;

import com.melvera.cmallmedialib.utils.CmosLog;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

/** Logs the agent in to and out of the VoIP service and keeps the context the VoIP classes use. */
public class SDKCoreHelper {
    private static final String TAG = "SDKCoreHelper";
    /**
     * Static and null until setContext runs; nothing here checks it before use.
     */
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void loginRonglian(String userId, String pwd, String appKey, String token, String sipUrl, String sipPort) {
        // A null or empty user id only logs an error; no user is stored and no login is attempted.
        if (TextUtil.isEmpty(userId)) {
            CmosLog.e(TAG, "loginRonglian: no user id");
            return;
        }
        // The user id is passed as both builder arguments.
        ClientUser user = new ClientUser.UserBuilder(userId, userId).setAppKey(appKey).setAppToken(token).setPwd(pwd).build();
        AppMgr.setClientUser(user);
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(user.getUserId());
        params.setAppKey(user.getAppKey());
        params.setToken(user.getAppToken());
        params.setPwd(user.getPassword());
        // The auth type is set only when the user carries one, leaving the SDK default otherwise.
        if (user.getLoginAuthType() != null) {
            params.setAuthType(user.getLoginAuthType());
        }
        // sipUrl and sipPort appear only in this log line and are not passed to the login.
        CmosLog.d(TAG, "loginRonglian " + userId + " at " + sipUrl + ":" + sipPort);
        ECDevice.login(params);
    }

    public static void logout() {
        ECDevice.logout();
        // Cleared after ECDevice.logout so AppMgr no longer holds the signed-out user.
        AppMgr.setClientUser(null);
    }
}
