/*
 * Wraps the score-lookup server calls. Each method first checks connectivity, and when offline it
 * calls onFail(401, message) and sends nothing. Otherwise it posts a string map to a path under
 * the base URL taken from the config key URL, and HttpHelper delivers the result to the callback.
 * One shared instance serves every caller.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * http接口,向服务器提交请求参数
 */
public class ExamQueryApi {

    private static ExamQueryApi instance = null;
    private String baseUrl;
    private Context context;

    /**
     * Keeps the context for the connectivity checks. If reading the config throws IOException, the
     * error is printed and baseUrl is left unset.
     */
    private ExamQueryApi(Context context) {
        try {
            this.context = context;
            this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily created singleton: the context from the first call is kept, and contexts passed later
     * are ignored.
     */
    public static ExamQueryApi getInstance(Context context) {
        if (instance == null) {
            instance = new ExamQueryApi(context);
        }
        return instance;
    }

    /**
     * Sends the admission number as value with a fixed condition, and the caller's phone number as
     * phoneNo.
     */
    public void queryScore(String phoneNumber, String number, ApiCallback callback) {  //提交准考证查分
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("value",number);
        params.put("condition","zkzhm");
        params.put("phoneNo",phoneNumber);
        HttpHelper.post(baseUrl + "/clt/Zkcx_getScore.msp", params, callback);
    }
    /**
     * Fixed opType and clientId values go with the phone number and the orderNo returned by
     * queryScore.
     */
    public void sendMessage(String phoneNumber, String orderNo, ApiCallback callback) {  // 短信扣费下发
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("opType","6000");
        params.put("clientId","wxcshsh");
        params.put("phoneNo",phoneNumber);
        params.put("orderNo",orderNo);
        HttpHelper.post(baseUrl + "/clt/Zkcx_sendMessage.msp", params, callback);
    }
    /**
     * Same parameters as queryScore, posted to the booking path instead.
     */
    public void orderScore(String phoneNumber, String number, ApiCallback callback) {  // 提交预约查分订单
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("condition","zkzhm");
        params.put("phoneNo",phoneNumber);
        params.put("value",number);
        HttpHelper.post(baseUrl + "/clt/Zkcx_orderScore.msp", params, callback);
    }

    /**
     * Takes no user data; all three parameters are fixed.
     */
    public void getBanner(ApiCallback callback) {  //中考查询 banner接口
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String,String> params = new HashMap<String,String>();
        params.put("n","2002201");
        params.put("appId","checkMark");
        params.put("title","中考查询信息");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp",params,callback);
    }

}
