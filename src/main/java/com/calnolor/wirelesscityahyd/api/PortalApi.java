/*
 * Sends the portal home screen's requests: user app list, home apps, top news, prize, share and
 * task counts, marketing mode and push account registration. A single shared instance keeps the
 * first caller's Context and reads the base URL from configuration once. Each request method first
 * checks the network with that Context. If the network is down, the callback gets onFail with code
 * 401 and nothing is sent. Otherwise the method fills a string map of form fields and passes it to
 * HttpHelper.post, together with the base URL plus a fixed path and the callback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 门户首页相关接口
 */
public class PortalApi {

    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static PortalApi instance = null;

    /**
     * Prefix for every request path, taken from the "URL" configuration attribute; stays unset if
     * that read throws IOException.
     */
    private String baseUrl;

    /**
     * The Context from the first getInstance call, used for each network check; Contexts passed on
     * later calls are ignored.
     */
    private Context context;

    private PortalApi(Context context) {
        try {
            this.context=context;
            // An IOException here is only printed, so construction still finishes and getInstance
            // returns an instance.
            baseUrl= ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PortalApi getInstance(Context context) {
        // Only the first call constructs, so the URL is read once for the life of the class.
        if (instance == null) {
            instance = new PortalApi(context);
        }
        return instance;
    }

    public void getUserAppList(String userName, String cityId, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("cityId", cityId);
        // Always sent as "1"; only cityId and userName vary between calls.
        map.put("platForm", "1");
        map.put("userName", userName);
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/userAppList.jsp", map, callback);
    }

    public void getHomeApps(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The map stays empty, so this request carries no form fields.
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/homeApp.jsp", map, callback);
    }

    public void getNewsTopAndVideo(String cityCode, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("city", cityCode);
        map.put("category", "news_original");
        // Paging is fixed at page 1 with size 10 in category news_original; only the city code
        // varies.
        map.put("cpageSize", "10");
        map.put("page", "1");
        HttpHelper.post(baseUrl + "/clt/news_newTopAndVideo.msp", map, callback);
    }

    public void getPrizeNum(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/acptPrize_getPrizeNum.msp", map, callback);
    }

    public void canShareNum(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/flowShare_canShareNum.msp", map, callback);
    }

    public void getTaskNum(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/task_getTaskNum.msp", map, callback);
    }

    public void getMarketingMode(String cityId, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("cityId", cityId);
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/marketingMode.jsp", map, callback);
    }

    public void pushAccountRegister(String mobile, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The mobile number is sent under the imisNo key, with phoneSysId fixed at "1".
        map.put("imisNo", mobile);
        map.put("phoneSysId", "1");
        HttpHelper.post(baseUrl + "/clt/push_pushAccountRegister.msp", map, callback);
    }

}
