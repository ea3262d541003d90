package com.calnolor.wirelesscityahyd.service;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Store lists of the offline shops: each posts its form under the settings' "URL" through
 * HttpHelper and answers through the caller's ApiCallback (onFail 401 without a network).
 */
public class ApiClient {

    private static ApiClient instance = null;
    private String baseUrl;

    private ApiClient(Context context) {
        try {
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** 门店列表 of a region. */
    public void getShops(String cityId, ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityId", cityId);
        HttpHelper.post(baseUrl + "/clt/mer_getShops.msp", params, callback);
    }

    /** 商户全部门店: the stores of one merchant in a city. */
    public void getMerchantShops(String city, String merId, ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("merId", merId);
        HttpHelper.post(baseUrl + "/clt/mer_getMerchantShops.msp", params, callback);
    }
}
