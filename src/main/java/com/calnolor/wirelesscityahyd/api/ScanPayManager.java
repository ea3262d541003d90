/*
 * Calls the code-pay activity endpoints (order creation time and two award draws) as form posts
 * through HttpHelper.post. A lazily built singleton holds baseUrl, read once from the config key
 * "URL", and the application context used for the connectivity check. When offline, each method
 * returns 401 to the callback without posting.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScanPayManager {
    private final String tag = "ScanPayManager";
    private static ScanPayManager instance = null;

    private Context context;

    private String baseUrl;

    private ScanPayManager(Context context) {
        try {
            this.context = context;

            // If the config read throws IOException, the trace is printed and baseUrl is left
            // null.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ScanPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanPayManager(context.getApplicationContext());
        }

        return instance;
    }

    public void getOrderCreateTime(ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        // No parameters are added, so the post carries an empty form.
        Map<String, String> params = new HashMap<>();

        HttpHelper.post(baseUrl + "/clt/codePayActive_getOrderCreateTime.msp", params, callback);

    }

    /**
     * 优惠券抽奖
     * @param appId
     * @param callback
     */
    public void getAwardResultByType(String appId, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        // The caller's app id is sent under the key "appId".
        params.put("appId",appId);
        HttpHelper.post(baseUrl + "/clt/codePayActive_getAwardResultByType.msp", params, callback);

    }

    /**
     * 流量抽奖
     * @param appId
     * @param callback
     */
    public void getAwardResult(String appId, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("appId",appId);
        // Sends the same single appId field as getAwardResultByType; only the path differs.
        HttpHelper.post(baseUrl + "/clt/codePayActive_getAwardResult.msp", params, callback);

    }
}
