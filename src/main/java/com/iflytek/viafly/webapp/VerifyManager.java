/*
 * Holds the app id and app key in one lazily created shared instance, which WebActivity fills
 * during startup. The getters return null until the setters run.
 */
package com.iflytek.viafly.webapp;

/**
 * 认证信息管理器
 */
public class VerifyManager {
    private static VerifyManager mInstance = null;
    private String appid;
    private String appkey;

    private VerifyManager() {

    }

    /**
     * Double-checked locking creates the instance once under the class lock.
     */
    public static VerifyManager getInstance() {
        if(mInstance == null) {
            synchronized (VerifyManager.class) {
                if(mInstance == null) {
                    mInstance = new VerifyManager();
                }
            }
        }

        return mInstance;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppkey(String key) {
        this.appkey = key;
    }

    public String getAppkey() {
        return appkey;
    }
}
