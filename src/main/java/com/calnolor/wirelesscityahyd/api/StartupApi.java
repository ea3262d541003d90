/*
 * Keeps one lazily created instance that fetches startup resources, the loading image for a given
 * script version and the background music, from paths under a base URL read once from
 * configuration. Each request first runs the network check and reports code 401 to the callback
 * when it fails.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StartupApi {
    private static StartupApi instance = null;
    private Context context;
    private String baseUrl;

    private StartupApi(Context context) {
        try {
            // The application context is stored, but ConfigUtils receives the caller's context for
            // the URL lookup.
            this.context = context.getApplicationContext();
            this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static StartupApi getInstance(Context context) {
        if (instance == null) {
            instance = new StartupApi(context);
        }
        return instance;
    }

    /**
     * 获取loading图片
     */
    public void getLoadingPage(String jsVersion, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // jsVersion is the only parameter and is forwarded unchanged.
            params.put("jsVersion", jsVersion);
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/loading.jsp",
                    params, callback);
        }
    }

    /**
     * 查询背景音乐
     */
    public void getBgMusic(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            HttpHelper.post(baseUrl + "/clt/growUpHero_bgMusic.msp", params, callback);
        }
    }
}
