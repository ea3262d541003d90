/*
 * Builds the two scenic-spot requests against a base URL read once from the config key "URL",
 * failing early with status 401 when no network is available. One lazily created instance is
 * shared, so the context and base URL taken on the first call serve every later call.
 */
package com.calnolor.wirelesscityahyd.activity.Sights;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SightsRequester {
    private static SightsRequester instance = null;
    private String baseUrl;
    private Context context;

    private SightsRequester(Context context) {
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A later call with a different context still returns the instance built with the first one.
     */
    public static SightsRequester getInstance(Context context) {
        if (instance == null) {
            instance = new SightsRequester(context);
        }
        return instance;
    }

    public void requestTips(ApiCallback callback) {
        // The failure reaches onFail during this call, before any request is sent.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // The tip request sends a fixed appId, title and n; the banner request below sends only
        // the appId.
        Map<String, String> map = new HashMap<>();
        map.put("appId", "scenicSpot");
        map.put("title", "景点攻略提示");
        map.put("n", "2002201");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp", map, callback);
    }

    public void requestBanners(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("appId", "scenicSpot");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp", map, callback);
    }
}
