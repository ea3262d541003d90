/*
 * Wraps two flow-share requests behind one shared instance whose base URL comes from the "URL"
 * config attribute. Each call checks connectivity through NetUtils and answers onFail(401, ...)
 * when offline. Otherwise it posts a parameter map to baseUrl plus a flowShare_ path via
 * HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 流量共享
 */
public class FlowShareApi{
    private static FlowShareApi instance = null;
    private Context context;
    private String baseUrl;

    private FlowShareApi(Context context){
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FlowShareApi getInstance(Context context){
        if (instance == null){
            // The first caller's context is stored exactly as passed and reused by both requests;
            // contexts given later are ignored.
            instance =  new FlowShareApi(context);
        }
        return instance;
    }


    /**
     * 获取共享记录列表
     */
    public void getShareRecord(ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // The map stays empty, so the record list is requested without any user or city field.
        Map<String, String> paramsmap = new HashMap<>();
        String url = baseUrl+"/clt/flowShare_getShareRecord.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 获取抢流量列表
     */
    public void getSnagFlowList( String shareId, ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // The snag list is selected only by shareId; no user or device field goes with it.
        paramsmap.put("shareId", shareId);
        String url = baseUrl+"/clt/flowShare_getSnagFlowList.msp";
        HttpHelper.post(url, paramsmap, callback);
    }
}
