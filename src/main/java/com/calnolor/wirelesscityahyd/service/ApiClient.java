/*
 * Posts the shop queries to a base URL read once from the config, reporting through ApiCallback. A
 * single lazily made instance keeps the application context, and each request first checks the
 * network and fails at once if there is none.
 */
package com.calnolor.wirelesscityahyd.service;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop requests of the e-coupon shops' store pages, posted under the settings' base URL.
 */
public class ApiClient {

    /**
     * This instance is created on the first getInstance call and reused after that, and the check
     * is not synchronized.
     */
    private static ApiClient instance;
    private final Context context;
    private String baseUrl;

    private ApiClient(Context context) {
        this.context = context;
        try {
            // The base URL is read only here, so a later change to the config's URL value is not
            // seen by this instance.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the long-lived
            // instance keeps no reference to a screen.
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** The shops of a city. */
    public void getShops(String cityId, ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", cityId);
        post("/clt/mer_queryShops.msp", params, callback);
    }

    /** All stores of one merchant in a city. */
    public void getMerchantShops(String city, String merId, ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("merId", merId);
        post("/clt/mer_queryMerchantShops.msp", params, callback);
    }

    private void post(String path, Map<String, String> params, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            // Without a network, no request is sent, and onFail runs immediately on the caller's
            // thread with code 401 and the check-network message.
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // Each path starts with "/", so it is appended straight after the base URL.
        HttpHelper.post(baseUrl + path, params, callback);
    }
}
