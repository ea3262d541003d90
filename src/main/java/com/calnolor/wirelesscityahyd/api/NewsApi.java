/*
 * Sends news requests: saving and reading the customized categories for a phone number, and
 * loading one page of a news list. A lazily created shared instance keeps the first Context and a
 * base URL read once from configuration. Each method returns early through onFail(401, ...) when
 * the network is unavailable; otherwise it posts a string map to a path under that base URL with
 * the caller's callback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NewsApi {
    private static NewsApi instance = null;
    private Context context;
    private String  baseUrl ;

    /**
     * Only IOException is caught here; if it is thrown, the trace is printed and baseUrl remains
     * null.
     */
    private NewsApi(Context context) {
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public static NewsApi getInstance(Context context) {
        if(instance == null){
            instance = new NewsApi(context);
        }
        return instance;
    }

    /**
     * 新闻定制
     * @param phone
     * @param callback
     */
    public void  updateCustomizeCategory(String phone, String customizeCat, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        // Both values are sent as given; nothing checks for null or empty strings.
        paras.put("customizeCat", customizeCat);
        paras.put("phone", phone);
        HttpHelper.post(baseUrl + "/clt/news_updateCustomizeCategory.msp", paras, callback);
    }

    /**
     * 获取定制种类列表
     * @param phone
     * @param callback
     */
    public void getCustomizeCategory(String phone, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("phone", phone);
        HttpHelper.post(baseUrl + "/clt/news_getCustomizeCategory.msp", paras, callback);
    }

    /**
     * 获取新闻列表
     * @param category
     * @param cpageSize
     * @param page
     * @param city
     * @param callback
     */
    public void getNewsList(String category, String cpageSize, String page, String city, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        String section = "/clt/news_newsList.msp"; // 新闻频道

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("category", category);
        // Page size and page number travel as strings, exactly as the caller formats them.
        paras.put("cpageSize", cpageSize);
        paras.put("page", page);
        paras.put("city", city);

        // Both endpoints get the same four fields; only the path changes. "news_video" selects the
        // video list, while any other category keeps the news list, including null, since equals
        // is called on the literal. Example: category "news_video" posts to baseUrl +
        // "/clt/news_videoList.msp".
        if("news_video".equals(category)){
            section = "/clt/news_videoList.msp"; // 视频频道
        }

        HttpHelper.post(baseUrl + section, paras, callback);
    }
}
