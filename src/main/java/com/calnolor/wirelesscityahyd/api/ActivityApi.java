/*
 * Builds form requests for the lottery, prize-draw, shared H5 data and single sign-on endpoints,
 * and hands each one to HttpHelper.post with the caller's ApiCallback. A lazily created singleton
 * reads the base URL once from the config entry "URL" and keeps the application context for the
 * connectivity check. Each method first checks connectivity and, when offline, reports code 401 to
 * the callback without sending. Paths are appended to baseUrl, except in postToUrl and in ssoLogin
 * with a non-empty url.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityApi {
    /**
     * Set by the first getInstance call; later calls reuse it and ignore their context argument.
     */
    private  static ActivityApi instance = null;

    private Context context;

    private String baseUrl;

    private ActivityApi(Context context) {
        try {
            this.context = context;

            // If reading the config throws IOException, only the trace is printed and baseUrl
            // stays null, so every path is then appended to the text "null".
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ActivityApi getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so the singleton does
            // not keep the calling Activity.
            instance = new ActivityApi(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * 获取抽奖资格
     *
     * userCode 当前用户手机号
     * */
    public void getQualification(String userCode,  ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 // The 401 code and the message asking the user to check the network come from here, not
       	 // from the server; the return keeps any request from being built.
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);

        HttpHelper.post(baseUrl + "/clt/yyy_getQualification.msp", params, callback);
    }

    /**
     * 抽奖
     *
     * userCode 当前用户手机号
     * actType 活动类型
     * */
    public void doDrawing(String userCode, String actType, String ipaddr, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
		 
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("actType", actType);
        // The imei key carries the app's uuid from MyApplication, not a value read from the device
        // here.
        params.put("imei", MyApplication.getInstance().getUuid());
        params.put("ipaddr", ipaddr);

        HttpHelper.post(baseUrl + "/clt/yyy_doDrawingNew.msp", params, callback);
    }

    /**
     *
     * 抽奖
     *
     * awardId  奖品id
     * awardType  碎片type
     * */
    public void drawPrize(String awardId, String awardType, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("awardId", awardId);
        params.put("awardType", awardType);

        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/drawPrize.jsp", params, callback);
    }

    /**
     *
     * 公用H5接口
     * */
    public void getCommonData(String appId, String title, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        // n is sent with the same fixed value on every call; only appId and title vary.
        String n = "2002201";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("title", title);
        params.put("n", n);

        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
    }

    /**
     * post 内容到指定URL
     */
    public void postToUrl(String url,String c, ApiCallback callback) {
    	if(!NetUtils.isNetAvailable(context)){
    		callback.onFail(401, "请检查网络是否可用");
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        params.put("c", c);
        // The url is used exactly as given, without the baseUrl prefix, and c is the only posted
        // field.
        HttpHelper.post(url, params, callback);
    }

    /**
     * 统一单点登录
     *
     * url 为空时使用默认登录地址
     * */
    public void ssoLogin(String url,String ssoId,  ApiCallback callback) {
    	if(!NetUtils.isNetAvailable(context)){
    		callback.onFail(401, "请检查网络是否可用");
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        params.put("ssoId", ssoId);
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the default
        // SSOLogin path under baseUrl; any other url is posted to as is.
        if(TextUtils.isEmpty(url))
		{
			HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/SSOLogin.jsp", params, callback);
		}
		else
		{
			HttpHelper.post(url,params, callback);
		}
    }
    
    
}
