/* Stand-in for the Yuntongxun (Ronglian) VoIP SDK, which is not served: no call can connect, so every call placed is answered as not connected. */
package com.yuntongxun.ecsdk;

import android.content.Context;

/** Holds the login and the two call managers. */
public class ECDevice {
    private static final ECVoIPCallManager callManager = new ECVoIPCallManager();
    private static final ECVoIPSetupManager setupManager = new ECVoIPSetupManager();
    private static ECInitParams loginParams;
    private static String serverConfig;

    public static ECVoIPCallManager getECVoIPCallManager() {
        return callManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return setupManager;
    }

    /** Keeps the server configuration; an empty one is refused. */
    public static boolean initServer(Context context, String config) {
        if (config == null || config.trim().length() == 0) {
            return false;
        }
        serverConfig = config;
        return true;
    }

    public static void login(ECInitParams params) {
        loginParams = params;
    }

    public static void logout() {
        loginParams = null;
    }

    public static boolean isLoggedIn() {
        return loginParams != null;
    }
}
