/*
 * Keeps one shared ECHandlerHelper on a static singleton so callers can post Runnables through
 * executeTask without managing the helper themselves.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

public class RongXInUtils {

    //当前同一时间有人登录两个终端，提示某某账号在另一台设备上登陆
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    public static final String EXTRA_KICK_TEXT = "kickoffText";
    public static final String EXTRA_PACKAGE_NAME = "ytx_packageName";

    ECHandlerHelper mHandlerHelper;

    /**
     * Created at class load; because the field is not final, the null check in getRongUtils
     * rebuilds it only if something in the package has set it to null.
     */
    static RongXInUtils sInstance = new RongXInUtils();

    private static RongXInUtils getRongUtils() {
        if (sInstance == null) {
            sInstance = new RongXInUtils();
        }

        return sInstance;
    }

    /**
     * Hands r to the shared helper's postRunnOnThead; the thread that runs r is decided by
     * ECHandlerHelper.
     */
    public static void executeTask(Runnable r) {
        getHandlerMgr().postRunnOnThead(r);
    }

    /**
     * Creates the helper on the first call and returns the same instance afterwards.
     */
    public static ECHandlerHelper getHandlerMgr() {
        if (getRongUtils().mHandlerHelper == null) {
            getRongUtils().mHandlerHelper = new ECHandlerHelper();
        }
        return getRongUtils().mHandlerHelper;
    }

}
