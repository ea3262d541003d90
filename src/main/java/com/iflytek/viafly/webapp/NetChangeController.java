/*
 * Keeps one process-wide listener for connectivity broadcasts. Whenever a change arrives while a
 * network is connected, it notifies the web app log trigger. getInstance builds the shared
 * instance on its first call and keeps that call's context for all later work.
 * unRegisterNetChangeReceiver expects a prior registerNetChangerReceiver, since it unregisters the
 * stored receiver.
 */
package com.iflytek.viafly.webapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.iflytek.viafly.log.WebAppLogTrigger;
import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.yd.log.Logging;

/**
 * 网络变化监听器
 */
public class NetChangeController {
    private BroadcastReceiver mBroadcastReceiver;
    private static NetChangeController mInstance;
    private Context mContext;

    private NetChangeController(Context context) {
        mContext = context;
    }

    /**
     * Later contexts are ignored once the instance exists. WebActivity passes the application
     * context.
     */
    public static NetChangeController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetChangeController(context);
        }

        return mInstance;
    }

    /**
     * 注册网络监听器
     */
    public void registerNetChangerReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is stored so the matching unregister call can remove the same object.
        mBroadcastReceiver = new NetChangeReceiver();
        mContext.registerReceiver(mBroadcastReceiver, localIntentFilter);
    }

    /**
     * 注销网络监听器
     */
    public void unRegisterNetChangeReceiver() {
        // Removes the receiver stored by the last register call, then drops the reference.
        mContext.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    class NetChangeReceiver extends BroadcastReceiver {
        public static final String TAG = "ViaFly_NetChangeReceiver";

        public void onReceive(Context context, Intent intent) {
            if (intent == null
                    || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Logging.d(TAG, "net connet change");
                // Only changes that leave a network connected are forwarded. Disconnection
                // broadcasts are logged and otherwise ignored.
                if (IflyHelper.isConnectNetwork(context)) { // 网络连接
                    Logging.d(TAG, "net is available");
                    WebAppLogTrigger.onNetConnectionChanged(context);
                }
            }
        }
    }
}
