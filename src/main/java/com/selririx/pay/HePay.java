/*
 * Reaches an external payment library and a wallet app only through reflection, so this class
 * compiles without them. pay builds an order-session XML string and creates the IPOSUtils
 * instance, keeping it in a static field. It then calls that instance's iPay with the library's
 * request code and payHandler. onActivityResult forwards results to that instance, so it only
 * works after pay has run. getEcouponAmount calls a bridge class's static method with a wrapping
 * listener that caches the balance, and every reflection failure is logged and swallowed, leaving
 * callers no error signal.
 */
package com.selririx.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 与Android 有关,需要IPOSUtils jar包和hepay客户端才可用
 * 
 */
public class HePay {

    /**
     * Holds the last balance delivered through getEcouponAmount's callback and stays "--" until
     * the first callback arrives.
     */
    public static String _amount = "--";

    /**
     * Written by pay and read by onActivityResult; while it is null, payment results are dropped.
     */
    private static Object ipoUtils = null;

    /**
     * 获取和包余额接口
     * 
     * @param activity
     * @param listener
     */
    public static void getEcouponAmount(Context activity,
            final HePayListener listener) {
        try {
            Class<?> gamebridgeClass = Class
                    .forName("com.calnolor.wirelesscityahyd.GameBridge");
            Method meth = gamebridgeClass.getMethod("refreshEcouponAmount",
                    new Class[] { Context.class, HePayListener.class });
            // A null receiver works because refreshEcouponAmount is looked up as a static method;
            // the wrapper updates _amount even when the caller passed no listener.
            meth.invoke(null, activity, new HePayListener() {
                @Override
                public void onGetEcouponAmountReturn(String amount) {
                    _amount = amount;
                    if (listener != null) {
                        listener.onGetEcouponAmountReturn(amount);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("hepay", e.toString());
        }

    }

    /**
     * 判读和包客户端是否安装
     * 
     * @param activity
     * @return
     */
    public static boolean isHepayWalletClientInstalled(Context activity) {
        // getPackageInfo throws NameNotFoundException for a missing package, which is the only way
        // this returns false.
        boolean installed = true;
        PackageManager pm = activity.getPackageManager();

        try {
            pm.getPackageInfo("com.cmcc.hebao", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * 调用支付结果接口
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        try {
            Log.e("pay result", "pay return");
            // Skips forwarding when pay has not created an instance yet.
            if (null != ipoUtils) {
                Class<?> _class = Class
                        .forName("com.hisun.b2c.api.core.IPOSUtils");
                Method meth = _class
                        .getMethod(
                                "onActivityResult",
                                new Class[] { int.class, int.class,
                                        Intent.class });
                meth.invoke(ipoUtils, requestCode, resultCode, data);
                Log.e("pay result", "invoke iposutils result");
            }
        } catch (Exception e) {
            Log.e("pay result", e.toString());
        }
    }

    /**
     * 充值接口,需要自己补充payhandler,否则无法知道是否支付成功
     * 
     * @param activity
     * @param sessionId
     * @param token
     */
    public static void pay(Context activity, String sessionId, String token) {
        try {
            Class<?> _class = Class
                    .forName("com.hisun.b2c.api.core.IPOSUtils");
            // Replaces any earlier instance, so a later onActivityResult reaches the most recent
            // payment.
            ipoUtils = _class.getConstructor(Context.class).newInstance(
                    activity);

            // For sessionId "s1" and token "t1" this yields
            // <ORDERSESSIONS><SESSIONID>s1</SESSIONID><USRTOKEN>t1</USRTOKEN></ORDERSESSIONS>.
            String sessionString = "<ORDERSESSIONS>" + "<SESSIONID>"
                    + sessionId + "</SESSIONID>" + "<USRTOKEN>" + token
                    + "</USRTOKEN>" + "</ORDERSESSIONS>";

            Method mth = _class.getMethod("iPay", new Class[] { String.class,
                    int.class, Handler.class });

            Class<?> _ipoUtilClass = Class
                    .forName("com.hisun.b2c.api.util.IPOSID");
            Field fd = _ipoUtilClass.getField("PAY_REQUEST");
            // PAY_REQUEST is read as a static field, so the object passed to getInt is not used.
            int PAY_ID = fd.getInt(_ipoUtilClass);

            mth.invoke(ipoUtils, sessionString, PAY_ID, payHandler);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("hepay", e.toString());
        }
    }

    /**
     * Receives the library's result messages but only logs what and obj, so no outcome reaches
     * callers.
     */
    private static Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                Log.e("hepay", msg.what + "  " + msg.obj);
            } catch (Exception e) {

            }
        }
    };

    public static void main(String[] args) {
    }

    /**
     * getEcouponAmount wraps the caller's implementation and invokes it once the balance is
     * returned.
     */
    public interface HePayListener {
        /**
         * 余额查询回调接口
         * 
         * @param amount
         */
        void onGetEcouponAmountReturn(String amount);

    }

}
