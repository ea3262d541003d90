/*
 * Sends sign-in requests: the sign list, the award information for a group, signing into a group,
 * and whether signing is currently possible. Unlike the other API classes here, the shared
 * instance stores the application Context, derived from whatever Context the first caller passes,
 * together with a base URL read once from configuration. Each method reports onFail(401, ...)
 * without posting when the network is unavailable.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SignApi {
    private Context context;
    private String  baseUrl ;

    private static SignApi instance = null;

    private SignApi(Context applicationContext) {
        try {
            this.context = applicationContext;
            baseUrl = ConfigUtils.getInstance(applicationContext).getAttrValue("URL");
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public static SignApi getInstance(Context applicationContext) {
        if(instance == null){
            // Converting to the application Context means the stored reference does not hold the
            // first caller's Activity or Service; Contexts passed on later calls are ignored.
            instance = new SignApi(applicationContext.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取签到列表
     */
    public void getSignList(ApiCallback callback){
        if(!NetUtils.isNetAvailable(this.context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        // getSignList and isSign post an empty map; only the two groupId methods add a field.
        Map<String, String> paras = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/sign_list.msp", paras, callback);
    }


    /**
     * 获取奖励信息
     */
    public void getAwardInfo(String groupId,ApiCallback callback){
        if(!NetUtils.isNetAvailable(this.context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        // groupId is sent as given, so a null or empty id reaches the server unchanged.
        paras.put("groupId", groupId);
        HttpHelper.post(baseUrl + "/clt/sign_getAwardInfo.msp", paras, callback);
    }

    /**
     * 签到
     */
    public void sign(String groupId,ApiCallback callback){
        if(!NetUtils.isNetAvailable(this.context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("groupId", groupId);
        HttpHelper.post(baseUrl + "/clt/sign_sign.msp", paras, callback);
    }

    /**
     * 当前是否可签到
     */
    public void isSign(ApiCallback callback){
        if(!NetUtils.isNetAvailable(this.context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/sign_isSign.msp", paras, callback);
    }

}
