/*
 * Keeps the logged-in ClientUser for the whole process, persists it, and exposes a few app-wide
 * settings. setClientUser caches the user in a static field and saves its JSON form under the
 * auto-register preference. getClientUser returns the cache or rebuilds the user from that saved
 * JSON, and getUserId and getPhone build on it. initServerConfig feeds a server configuration read
 * from an asset file into ECDevice.initServer, and the cloud-type checks read a fixed constant.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvera.cmallmedialib.utils.CmosLog;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InvalidClassException;

public class AppMgr {

    private static final String TAG = AppMgr.class.getSimpleName();

    /**
     * Fixed at PUBLIC_CLOUD, so isPublicCloud always returns true and isPrivateCloud always
     * returns false.
     */
    private static final CustomerType mCustomerType = CustomerType.PUBLIC_CLOUD;
    enum CustomerType {
        /**公有云*/
        PUBLIC_CLOUD,
        /**私有云*/
        PRIVATE_CLOUD,
        /**专有云*/
        PROPRIETARY_CLOUD
    }

    private static ClientUser mClientUser = null;

    /**
     * A null user clears the saved entry with an empty string, which getClientUser then treats as
     * having no user.
     */
    static void setClientUser(ClientUser user) {
        mClientUser = user;
        try {
            if (user != null) {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
            } else {
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, "", true);
            }
        } catch (InvalidClassException e) {
           e.printStackTrace();
        }
    }

    private static String getAutoRegisterAccount() {
        final SharedPreferences sp = ECPreferences.getSharedPreferences();
        if(sp == null) {
            return "";
        }
        final ECPreferenceSettings setting = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
        final String ruleTmp = sp.getString(setting.getId(), (String) setting.getDefaultValue());
        return ruleTmp;
    }

    /**
     * After a restart the cache is null, so the saved string is read and a blank ClientUser is
     * filled from it and cached; later calls skip the preferences. An empty string returns null,
     * and a string that is not valid JSON leaves the blank user with userId "".
     */
    public static ClientUser getClientUser() {
        if(mClientUser != null) {
            return mClientUser;
        }
        final String autoJson = getAutoRegisterAccount();
        if(TextUtils.isEmpty(autoJson)){
            return mClientUser;
        }
        mClientUser = new ClientUser("");
        return mClientUser.from(autoJson);
    }

    public static CustomerType getCustomerType(){
        return mCustomerType;
    }
    /**
     * 是否私有云
     */
    public static boolean isPrivateCloud() {
        return mCustomerType == CustomerType.PRIVATE_CLOUD;
    }

    /**
     * 是否公有云
     */
    public static boolean isPublicCloud() {
        return mCustomerType == CustomerType.PUBLIC_CLOUD;
    }
    /**
     * Returns "" when no user is cached or saved; the second getClientUser call is served from the
     * cache.
     */
    public static String getUserId(){
        return (getClientUser() == null) ? "" : getClientUser().getUserId();
    }
    public static String getPhone(){
        return (getClientUser() == null) ? "" : getClientUser().getUserPhone();
    }

    /**
     * Does nothing on a null context or an empty path; any read or initServer exception is printed
     * and swallowed, so the caller gets no failure signal beyond the log.
     */
    public static void initServerConfig(Context context, final String assistPath) {
        if(context == null || TextUtil.isEmpty(assistPath)) {
            return;
        }
        try {
            InputStream inputStream = context.getResources().getAssets().open(assistPath);
            if(inputStream != null) {
                StringBuilder builder = new StringBuilder();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1){
                   // All bytes are collected first, then decoded and trimmed once as a whole.
                   bytes.write(buffer, 0, count);
                }
                builder.append(new String(bytes.toByteArray(), "UTF-8").trim());
                inputStream.close();
                CmosLog.d(TAG , " server xml is " + builder.toString());
                final boolean result = ECDevice.initServer(context,builder.toString());
                CmosLog.d(TAG , " SDK initServer " +result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载SharedPreferences
    public static SharedPreferences getSharePreference(){
        // Returns null until SDKCoreHelper has a context, so callers must check.
        if(SDKCoreHelper.getContext() != null) {
            return SDKCoreHelper.getContext().getSharedPreferences(getSharePreferenceName(), Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * This is the same name pattern Android's PreferenceManager uses for an app's default shared
     * preferences.
     */
    public static String getSharePreferenceName(){
        return RongXinApplicationContext.getPackageName()+"_preferences";
    }
}
