/*
 * Lazily created singleton that sends requests to four endpoints under a base URL taken from the
 * "URL" config attribute: scenic devices, add favorite, remove favorite and query favorites. Each
 * method first checks that a network is available. When offline, it calls callback.onFail(401,
 * ...) on the caller's thread and returns without sending anything. Otherwise it builds a
 * parameter map and passes it, the full URL and the callback to HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScenicVideoApi {

    /**
     * The context passed on the first getInstance call is kept for the object's lifetime, and
     * context arguments on later calls are ignored.
     */
    private static ScenicVideoApi instance = null;
    private Context context;
    private String baseUrl;

    private ScenicVideoApi(Context context) {
        try {
            this.context = context;
            // If reading the config throws IOException, the stack trace is printed and baseUrl
            // stays null. Each request URL then starts with the string "null".
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static ScenicVideoApi getInstance(Context context) {
        if (instance == null) {
            instance = new ScenicVideoApi(context);
        }
        return instance;
    }

    public void getScenicDevices(String groupId, String userId,
            ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("userId", userId);
        HttpHelper.post(this.baseUrl + "/clt/cityVideo_getScenicDevices.msp", params, callback);
    }

    public void collectDevice(String devsn, String userId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("devsn", devsn);
        // The user parameter key is lowercase "userid" here and in cancelCollect and queryCollect,
        // but "userId" in getScenicDevices.
        params.put("userid", userId);
        HttpHelper.post(this.baseUrl + "/clt/cityVideo_collectDevice.msp", params, callback);
    }

    public void cancelCollect(String devsn, String userId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("devsn", devsn);
        params.put("userid", userId);
        HttpHelper.post(this.baseUrl + "/clt/cityVideo_cancelCollect.msp", params, callback);
    }

    /**
     * The arguments are userId then groupId, the reverse of getScenicDevices, so check the order
     * at each call site.
     */
    public void queryCollect(String userId, String groupId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("groupId", groupId);
        HttpHelper.post(this.baseUrl + "/clt/cityVideo_queryCollect.msp", params, callback);

    }

}
