/*
 * Posts app-list requests to a server whose base URL is read once from the "URL" attribute of
 * ConfigUtils, when the single shared instance is first built. Each method first asks NetUtils for
 * connectivity. With no network it calls onFail with code 401 and returns; otherwise it fills a
 * parameter map and hands the URL, map and callback to HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用列表相关API
 */
public class AppListApi{
    private static AppListApi instance = null;
    private Context context;
    private String baseUrl;

    private AppListApi(Context context){
        try {
            this.context = context;
            // An IOException here is only printed, leaving baseUrl null, so each later URL starts
            // with the text "null".
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static AppListApi getInstance(Context context){
        if (instance == null){
            // Keeps the application context rather than the caller's; contexts passed on later
            // calls are ignored.
            instance =  new AppListApi(context.getApplicationContext());
        }
        return instance;
    }

    public void getMoreNewAppList(String userName, String cityId, ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("cityId", cityId);
        paramsmap.put("userName",userName);
        paramsmap.put("platForm", "1");  //平台标识
        String url = baseUrl+"/publish/clt/resource/portal/v1/moreNewAppList.jsp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**保存Application
     */
    public void saveMyApp(String username, String cityCode,
                          String appcode, ApiCallback apiCallback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            apiCallback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String,String>();
        paramsmap.put("userName",username);
        paramsmap.put("cityId", cityCode);
        paramsmap.put("appid", appcode);
        paramsmap.put("platForm", "1");
        // The saveMyApp path is a /clt .msp action, while the list request above posts to a .jsp
        // page under /publish/clt/resource/portal/v1.
        String url = baseUrl+"/clt/myApp_saveMyapp.msp";
        HttpHelper.post(url, paramsmap, apiCallback);
    }
}
