/*
 * Wraps four account and phone-bill payment calls behind one shared instance. getInstance builds
 * the object once, and the constructor reads the server address from the "URL" config attribute.
 * Every method then checks network availability, fills a string map with its arguments and posts
 * it to a path under that address through HttpHelper.post. The result is delivered to the caller's
 * ApiCallback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 账户与话费缴费
 */

public class AccountApi {

    /**
     * Created lazily by getInstance and reused for every later call, whatever context is passed
     * then.
     */
    private static AccountApi instance = null;

    private Context context;
    private String baseUrl;

    private AccountApi(Context context ){
        try {
            this.context = context;
            // If ConfigUtils throws IOException, the trace is printed and baseUrl stays null, but
            // the instance is still built and kept.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static AccountApi getInstance(Context context){
        if (instance == null){
            // Holding the application context rather than the caller's means the long-lived
            // singleton does not keep a passed-in Activity alive.
            instance = new AccountApi(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * 查询用户账户
     */
    public void getAccount(String userName,final ApiCallback callback) {
        // With no network, the callback gets code 401 with a message asking the user to check the
        // network, and no request is made; this happens on the calling thread before the method
        // returns.
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/getAccount.msp", params, callback);
    }

    /**
     * 缴费
     */
    public void farePay(String payMode,String payMobile,String chargeAmout,String chargeNo,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("payMode", payMode);
        params.put("payMobile", payMobile);
        params.put("chargeAmout", chargeAmout);
        params.put("chargeNo", chargeNo);
        HttpHelper.post(baseUrl + "/clt/farePay.msp", params, callback);
    }

    /**
     * 获取用过的缴费手机号
     */
    public void getUsedPayBills(String userName,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/getUsedPayBillMobile.msp", params, callback);
    }

    /**
     * 校验用户是否为安徽用户
     */
    public void getAhMobile(String userName,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/getAhmobile.msp", params, callback);
    }




}
