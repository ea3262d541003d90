/*
 * Wraps a mobile statistics agent from MobileAgentFactory, built once for the default channel, and
 * passes package name, version, uid and operation codes to it. Every method does nothing when the
 * factory returned no agent. listenOperation first makes sure a uid has been pushed, reading it
 * from the app config when the cached one is unset. It then records the code and returns whatever
 * id the agent gives back.
 */
package com.iflytek.viafly.log;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.base.enviroment.Environment;
import com.iflytek.base.udata.factory.MobileAgentFactory;
import com.iflytek.base.udata.interfaces.IMobileAgent;
import com.iflytek.yd.log.Logging;

/**
 * 移动埋点日志工具类
 * 
 */
final class CmccAgentLogger {

    private static final String TAG = "MobileAgentLogger";

    // 移动渠道
    private static final String DEFAULT_VER_CHANNEL = "27010005";

    // 由于移动设置uid操作也比较消耗时间，此处设置了一个标志位，避免多次设置uid
    private String mBlcUid = null;

    private IMobileAgent mobileAgent;
    // 应用上下文
    private Context mCtx;

    /**
     * 构造函数
     * 
     * @param context
     *            应用上下文
     */
    protected CmccAgentLogger(Context context) {
        // The context must be stored before initAgent runs, because initAgent hands it to the
        // factory.
        mCtx = context;
        initAgent();
    }

    /**
     * 添加一条移动埋点日志
     * 
     * @param cpaCode
     *            移动规定的日志code
     * @param timeStamp
     *            时间戳
     * @return
     */
    protected String listenOperation(String cpaCode, long timeStamp) {
        // Stays null when the code is null or empty, or when no agent exists.
        String ret = null;
        if (cpaCode == null || cpaCode.length() == 0) {
            return ret;
        }
        checkBlcUid();
        if (mobileAgent != null) {
            Logging.i(TAG, "listenOperation OK  cpaCode = " + cpaCode);
            ret = mobileAgent.listenOperation(cpaCode, timeStamp);
        }
        return ret;
    }

    /**
     * 初始化移动统计（OSSP) SDK
     */
    private void initAgent() {
        MobileAgentFactory.setDebugLogging(true);
        // All methods below test mobileAgent for null, because the factory result is stored exactly
        // as returned.
        mobileAgent = MobileAgentFactory.getMobileAgent(mCtx, DEFAULT_VER_CHANNEL);
    }

    /**
     * 移动统计（OSSP)设置程序包名
     * 
     * @param pkgName
     *            程序包名
     */
    protected void setPackageName(String pkgName) {
        // 移动统计（OSSP)设置程序包名
        if (mobileAgent != null && !TextUtils.isEmpty(pkgName)) {
            mobileAgent.setPackageName(pkgName);
        }
    }

    /**
     * 移动统计（OSSP)设置程序版本
     * 
     * @param appName
     *            程序名字
     * @param verCode
     *            程序版本
     */
    protected void setVersion(String appName, String verCode) {
        // 移动统计（OSSP)设置程序version
        if (mobileAgent != null && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(verCode)) {
            try {
                // The version code must parse as a decimal int: "25" gives 25. "2.5" throws
                // NumberFormatException, which is logged here, and no version is set.
                mobileAgent.setVersionInfo(appName, Integer.parseInt(verCode));
            } catch (Exception e) {
                Logging.e(TAG, "", e);
            }
        }
    }

    /**
     * 移动统计（OSSP)设置uid (用户操作记录)
     * 
     * @param uid
     *            uid
     */
    protected void setBlcUid(String uid) {
        if (mobileAgent != null && !TextUtils.isEmpty(uid)) {
            // This does not update mBlcUid, so listenOperation may still push the config uid while
            // the cache is unset.
            mobileAgent.setBlcUid(uid);
        }
    }

    /**
     * 由于移动设置uid操作也比较消耗时间，此处设置了一个标志位，避免多次设置uid
     */
    private void checkBlcUid() {
        // A cached value shorter than two characters, including null or empty, counts as unset. In
        // that case the config is read and pushed to the agent again on every listenOperation
        // until a longer uid is stored.
        if (mBlcUid == null || mBlcUid.length() < 2) {
            // 如果没有初始化，尝试读取
            mBlcUid = Environment.getInstance(mCtx).getAppConfig().getUid();
            if (mobileAgent != null) {
                mobileAgent.setBlcUid(mBlcUid);
            }
        }
    }
}
