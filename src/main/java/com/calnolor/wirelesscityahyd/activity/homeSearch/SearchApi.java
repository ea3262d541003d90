/*
 * Singleton client for the portal's search endpoints. It reads a base URL once from the config key
 * "URL". Each request method first checks connectivity and, when offline, reports onFail(401,
 * message) without sending anything; otherwise it posts its parameters to a fixed path under that
 * base URL with the caller's callback.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/***     
* 搜索相关api
 */

public class SearchApi {
    /**
     * Built from the application context, so the cached instance does not hold on to the caller's
     * activity.
     */
    private static SearchApi instance = null;
    private Context context;

    private String baseUrl;

    private SearchApi(Context context) {
        super();
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static SearchApi getInstance(Context context) {
        if (instance == null) {
            instance = new SearchApi(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * 获取热门搜索列表
     * @param callback
     */
    public void getHotSearchKeys(ApiCallback callback){
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        // Hot keys take no parameters; the empty map is still posted.
        Map<String,String> params = new HashMap<>();

        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/hotSearchKey.jsp", params, callback);
    }

    /**
     * 搜索
     * @param key 关键字
     * @param page 页数
     * @param callback
     */
    public void search(String key, int page, ApiCallback callback){
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // The keyword is sent as "k" and the page as its decimal string, so page 2 is sent as "2".
        params.put("k",key);
        params.put("page",String.valueOf(page));
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/search.jsp", params, callback);
    }

    /**
     * 根据输入的信息获取搜索分类
     * @param key 关键字
     * @param callback
     */
    public void getSearchTypes(String key, ApiCallback callback){
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Sends the same keyword field as search, without paging.
        params.put("k",key);
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/searchTypes.jsp", params, callback);
    }

}
