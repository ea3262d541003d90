/*
 * Sends the rail account's requests as POSTs to paths under a base URL read from the config key
 * "URL". The single instance is built by getInstance and keeps the first context passed to it;
 * later contexts are ignored. Each request method first checks the network. If none is available
 * it calls callback.onFail(401, ...) synchronously and returns without sending anything. Otherwise
 * it hands the form parameters and the caller's callback to HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SubwayApi {
    private Context context;
    private String url;
    private static SubwayApi instance = null;

    /**
     * If reading the config throws IOException, the exception is only printed and url stays null.
     */
    private SubwayApi(Context context){
        try {
            this.context = context;
            url = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call creates the instance; every later call returns it unchanged.
     */
    public static SubwayApi getInstance(Context context){
        if(instance==null){
            instance = new SubwayApi(context);
        }
        return instance;
    }

    public void openSubway(ApiCallback callback){

        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();

        // Posted with an empty parameter map.
        HttpHelper.post(url+"/clt/subwayOne_openSubwayOne.msp", params,callback);
    }

    public void queryAmount(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();

        HttpHelper.post(url + "/clt/subwayOne_getSubwayOneAmount.msp", params, callback);
    }

    public void queryConsume(String pageNo,String date,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();
        // start carries the page number and currDate the month in yyyyMM form, as
        // RailTransportationPaymentActivity passes them.
        params.put("start", pageNo);
        params.put("currDate", date);

        HttpHelper.post(url + "/clt/subwayOne_getSubwayOneConsume.msp", params, callback);
    }

    public void queryOpenState(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();

        HttpHelper.post(url + "/clt/subwayOne_isOpenSubwayOne.msp", params, callback);
    }

    public void queryAgreement(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();
        // queryAgreement and queryCancelNotice post to the same endpoint with the same appId and
        // n; they differ only in title.
        params.put("appId","railTransportation");
        params.put("title","地铁须知与协议");
        params.put("n", "2002201");

        HttpHelper.post(url + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
    }

    public void paySubway(String payMode,String userName,String chargeAmount,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("payMode", payMode);
        params.put("userName", userName);
        // The amount is sent under the key chargeAmout exactly as spelled here, so renaming the
        // key changes the request the server gets.
        params.put("chargeAmout",chargeAmount);

        HttpHelper.post(url+"/clt/subwayOne_subwayOnePay.msp", params, callback);
    }

    public void queryCancelNotice(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("n","2002201");
        params.put("appId", "railTransportation");
        params.put("title","轨道交通注销提醒");

        HttpHelper.post(url + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
    }

    public void relieveSubway(String code,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<>();
        // The caller's code is sent as the only parameter, validateCode.
        params.put("validateCode", code);

        HttpHelper.post(url + "/clt/subwayOne_relieveSubwayOne.msp",params,callback);

    }

    public void sendSmsCode(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();

        // No parameters are sent; the request has an empty form body.
        HttpHelper.post(url + "/clt/subwayOne_smsVerifyCode.msp", params, callback);
    }
}
