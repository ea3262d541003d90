/*
 * Entry point for placing VoIP calls, built around a lazily recreated singleton that holds the
 * plugin configuration and one CallService. Callers register an IVoipCallBack through
 * setVoipRtcCallBackRonglian or initVoIPPlugin. The package-level getters read that configuration
 * back and return null or false when nothing was registered. startCallAction checks for an active
 * network, packs the call details into an Intent with buildCallIntent and hands it to
 * CallService.startCall; without a connection it does nothing.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.melvera.cmallmedialib.utils.CMCommonUtil;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class Voip {

    static final String TAG = "Voip";

    private VoIPPluginParams mVoIPPluginParams;
    private CallService mHelper;
    /**
     * Created eagerly; the null checks in the static methods rebuild it if it is ever cleared.
     */
    private static Voip ourInstance = new Voip();

    /**
     * 初始化VoIP插件
     *
     * @param params
     */
    public static void initVoIPPlugin(VoIPPluginParams params) {
        if (ourInstance == null) {
            getVoipMgr();
        }
        // Replaces any earlier params as a whole.
        getVoipMgr().mVoIPPluginParams = params;
    }

    public static Voip getVoipMgr() {
        if (ourInstance == null) {
            ourInstance = new Voip();
        }
        return ourInstance;
    }

    private Voip() {
    }

    public static CallService getCallService() {
        if (ourInstance == null) {
            CmosLog.e(TAG, " VoipMgr nil");
            getVoipMgr();
        }
        // The CallService is created on first request and then reused for every later call.
        if (getVoipMgr().mHelper == null) {
            CmosLog.e(TAG, " CallService nil");
            getVoipMgr().mHelper = new CallService();
        }
        return getVoipMgr().mHelper;
    }

    static IVoipCallBack getVoIPCallback() {
        if (ourInstance == null) {
            getVoipMgr();
        }
        // Null when no params were set or the params carry no callback.
        return getVoipMgr().mVoIPPluginParams == null ? null : getVoipMgr().mVoIPPluginParams.mVoIPCallback;
    }

    /**
     * VoIP插件配置信息
     */
    public static class VoIPPluginParams {

        /**
         * Set only through Builder.build, since these fields have no setters.
         */
        private IVoipCallBack mVoIPCallback;
        /** 是否需要录音返回 */
        private boolean mOpenRecordMicrophone;

        public static class Builder {
            /** 是否需要录音返回 */
            private boolean mOpenRecordMicrophone = false;
            private IVoipCallBack mVoipCallback;

            public Builder setOpenRecordMicrophone(boolean openRecordMicrophone) {
                mOpenRecordMicrophone = openRecordMicrophone;
                return this;
            }

            public Builder setVoipCallback(final IVoipCallBack callback) {
                mVoipCallback = callback;
                return this;
            }

            /**
             * Copies the builder's current values; unset fields keep their defaults, a null
             * callback and recording off.
             */
            public VoIPPluginParams build() {
                VoIPPluginParams params = new VoIPPluginParams();
                params.mVoIPCallback = mVoipCallback;
                params.mOpenRecordMicrophone = mOpenRecordMicrophone;
                return params;
            }
        }
    }

    public static void startCallAction(Context context, ECVoIPCallManager.CallType callType, String number, String phoneNumber, String callOutNumber, String conferenceId, boolean isConfrCall) {
        // When there is no active network, nothing is sent and no error is reported.
        if (isConnected(context)) {
            // Arguments map by position onto buildCallIntent: number becomes the user name,
            // phoneNumber the call number, callOutNumber the phone number and conferenceId the
            // call source. isConfrCall is written as the call-back flag.
            Intent starter = buildCallIntent(callType, number, phoneNumber, callOutNumber, conferenceId, isConfrCall);
            getCallService().startCall(starter);
        }
    }

    public static void startCallAction(Context context, ECVoIPCallManager.CallType callType, String number, String phoneNumber, String callOutNumber, boolean isConfrCall) {
        // Same as the full form with no conference id, so no call-source extra is written.
        startCallAction(context, callType, number, phoneNumber, callOutNumber, null, isConfrCall);
    }

    /**
     * 当前是否是连接状态
     *
     * @return
     */
    private static boolean isConnected(Context context) {
        try {
            NetworkInfo info = getNetworkInfo(context);
            // getActiveNetworkInfo returns null when there is no default network. The resulting
            // exception, like one from a null context, is caught and reported as not connected.
            return info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Intent buildCallIntent(ECVoIPCallManager.CallType callType, String name, String callNumber, String phone, String number, boolean isCallBack) {
        Intent starter = new Intent();
        starter.putExtra("com.ccp.phone.call_type", callType);
        starter.putExtra(Voip.EXTRA_CALL_NUMBER, callNumber);
        // The source extra is written only for a non-null value.
        if (number != null) {
            starter.putExtra(Voip.EXTRA_CALL_SOURCE, number);
        }
        // When name is empty, the phone value is used as the user name instead.
        starter.putExtra(Voip.EXTRA_USERNAME, TextUtil.isEmpty(name) ? phone : name);
        if (!CMCommonUtil.isNullOrNil(phone)) {
            starter.putExtra(Voip.EXTRA_PHONE_NUMBER, phone);
        }
        starter.putExtra(Voip.EXTRA_CALL_NUMBER, callNumber);

        // Every intent built here is marked as an outgoing call.
        starter.putExtra(Voip.EXTRA_OUT_CALL, true);
        starter.putExtra(Voip.EXTRA_CALL_BACK, isCallBack);
        return starter;
    }

    static void onBindViewHolder(Context context, ImageView avatar) {
        IVoipCallBack callback = getVoIPCallback();
        CmosLog.d(TAG, "[onBindViewHolder] context:" + context + ",avatar:" + avatar + ",callBack:" + callback);
        if (callback != null) {
            // Does nothing when no callback is registered; otherwise the callback receives the
            // call number held by CallService together with the avatar view.
            callback.onVoipBindView(context, getCallService().getCallNumber(), avatar);
        }
    }

    /***
     * Intent 参数
     *
     */
    public static final String ACTION_CALL = "com.yuntongxun.rongxin.intent.ACTION_VOICE_CALL";
    /**
     * Extra keys written by buildCallIntent.
     */
    static final String EXTRA_PHONE_NUMBER = "com.yuntongxun.rongxin.CALL_PHONE_NUMBER";
    static final String EXTRA_USERNAME = "com.yuntongxun.rongxin.CALL_USERNAME";
    static final String EXTRA_CALL_NUMBER = "com.yuntongxun.rongxin.CALL_NUMBER";
    static final String EXTRA_CALL_SOURCE = "com.yuntongxun.rongxin.CALL_SOURCE";
    static final String EXTRA_OUT_CALL = "com.yuntongxun.rongxin.CALL_OUT";
    static final String EXTRA_CALL_BACK = "com.yuntongxun.rongxin.CALL_BACK";
    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        return getConnectivityManager(context).getActiveNetworkInfo();
    }

    public static boolean isWifi(Context context) {
        // Returns false for a null context, a missing connectivity service or no active network.
        if (context == null || context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
            return false;
        }
        NetworkInfo networkInfo = getNetworkInfo(context);
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }

    public static void setVoipRtcCallBackRonglian(IVoipCallBack callBack) {
        // Only the callback is set, so the recording flag of any earlier params is reset to false.
        Voip.VoIPPluginParams.Builder builder = new Voip.VoIPPluginParams.Builder();
        builder.setVoipCallback(callBack);
        Voip.initVoIPPlugin(builder.build());
    }

    static boolean isOpenRecordMicrophone() {
        // Returns false until params have been set.
        if(ourInstance != null && ourInstance.mVoIPPluginParams != null) {
            return ourInstance.mVoIPPluginParams.mOpenRecordMicrophone;
        }else{
            CmosLog.d(TAG, "isOpenRecordMicrophone ourInstance or VoIPPluginParams is null...");
            return false;
        }
    }
}
