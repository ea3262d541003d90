package com.calnolor.wirelesscityahyd.request;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the offline-shop and coupon-area screens. Each posts its form under the settings'
 * "URL" through HttpHelper, which adds the device fields and the signature, and answers through an
 * AsyncTextResponse.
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

    /** 城市信息: the regions the server knows under the city's name. */
    public void getCityInfo(String city, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityName", city);
        post("/clt/shop_getCityInfo.msp", params, response);
    }

    /** 推荐商家: the first rows of the shop list. */
    public void getShops(String rows, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rows", rows);
        post("/clt/shop_getShops.msp", params, response);
    }

    /** 商家分类: the parent types with their sub-types, and the sort orders. */
    public void getShopTypes(AsyncTextResponse response) {
        post("/clt/shop_getShopTypes.msp", new HashMap<String, String>(), response);
    }

    /** 商家列表 of a region, filtered by category, sort and range. */
    public void getShopList(String cityId, String categoryId, String sortId, String rangeId,
                            String cityName, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityId", cityId);
        params.put("categoryId", categoryId);
        params.put("sortId", sortId);
        params.put("rangeId", rangeId);
        params.put("cityName", cityName);
        post("/clt/shop_getShopList.msp", params, response);
    }

    /** 电子券信息: what the coupon area needs to sign the user in. */
    public void requestCouponInfo(String couponId, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("elecCouponID", couponId);
        post("/clt/elec_getCouponLoginInfo.msp", params, response);
    }

    /** 电子券专区登录 with the signed fields that requestCouponInfo answered. */
    public void requestCouponLogin(String mobile, String requestTime, String coopId,
                                   String accessToken, String signature, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("MBL_NO", mobile);
        params.put("REQ_TM", requestTime);
        params.put("COOP_ID", coopId);
        params.put("ACCESS_TOKEN", accessToken);
        params.put("SIG_VAL", signature);
        post("/clt/elec_couponLogin.msp", params, response);
    }

    private void post(String path, Map<String, String> params, final AsyncTextResponse response) {
        HttpHelper.post(baseUrl + path, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                response.onSuccess(json);
            }

            @Override
            public void onError(String msg) {
                response.onFailure(msg);
            }

            @Override
            public void onFail(int ret, String msg) {
                response.onFailure(msg);
            }
        });
    }
}
