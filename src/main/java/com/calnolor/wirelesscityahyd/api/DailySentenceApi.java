/*
 * Keeps one lazily created instance that reads the server base URL from configuration once and
 * posts a daily-sentence request to a fixed path under it. When the network check fails, the
 * callback gets code 401 and nothing is sent.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DailySentenceApi {
    private static DailySentenceApi instance = null;
    private Context context;
    private String baseUrl;

    private DailySentenceApi(Context context) {
        try {
            this.context = context;
            this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static DailySentenceApi getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, not the caller's, so the cached instance does not
            // hold an activity; the context argument of later calls is ignored.
            instance = new DailySentenceApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 请求每日一句
     */
    public void getDailySentence(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/dailySentence.jsp",
                    params, callback);
        }
    }
}
