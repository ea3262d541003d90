package com.calnolor.wirelesscityahyd.request;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The offline shop list's requests (city, shops, shop types, filtered shop list) and the coupon
 * area's sign-on, posted under the settings' base URL; each answers an AsyncTextResponse with the server's JSON object.
 */
public class ApiClient {

    private static ApiClient instance;
    private final Context context;
    private String baseUrl;

    /**
     * If the settings can't be read, the error is only printed and baseUrl stays null. Joining the
     * path then gives "null" followed by the path.
     */
    private ApiClient(Context context) {
        this.context = context;
        try {
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the application context, not the caller's, so the shared instance holds no activity.
     * The first call fixes baseUrl for all later ones.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** The region record of a city name ("regions": [{"name": ...}]). */
    public void getCityInfo(String city, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        post("/clt/mer_queryCityInfo.msp", params, response);
    }

    /** The first shops to show ("result"), rows of them. */
    public void getShops(String rows, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("rows", rows);
        post("/clt/mer_queryShopList.msp", params, response);
    }

    /** The shop categories ("parentTypes" with their "sonComTypes") and sort orders ("sorts"). */
    public void getShopTypes(AsyncTextResponse response) {
        post("/clt/mer_queryShopTypes.msp", new HashMap<String, String>(), response);
    }

    /** The shops of a city filtered by category, sort order and range. */
    public void getShopList(String cityId, String categoryId, String sortId, String rangeId, String cityName,
            AsyncTextResponse response) {
        // A null argument stays in the map as a null value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityId", cityId);
        // The server's names differ from the arguments: categoryId is sent as catId and rangeId as
        // range.
        params.put("catId", categoryId);
        params.put("sortId", sortId);
        params.put("range", rangeId);
        params.put("cityName", cityName);
        post("/clt/mer_queryShopList.msp", params, response);
    }

    /** The coupon area's sign-on values for a coupon (MBL_NO, REQ_TM, COOP_ID, ACCESS_TOKEN, SIG_VAL). */
    public void requestCouponInfo(String couponId, AsyncTextResponse response) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("elecCouponID", couponId);
        post("/clt/elec_getCouponSSOInfo.msp", params, response);
    }

    /** Signs the user in to the coupon area with the values requestCouponInfo gave. */
    public void requestCouponLogin(String mobile, String requestTime, String coopId, String accessToken,
            String signature, AsyncTextResponse response) {
        // The keys are the names listed for requestCouponInfo's answer, so its values can be
        // passed straight through.
        Map<String, String> params = new HashMap<String, String>();
        params.put("MBL_NO", mobile);
        params.put("REQ_TM", requestTime);
        params.put("COOP_ID", coopId);
        params.put("ACCESS_TOKEN", accessToken);
        params.put("SIG_VAL", signature);
        post("/clt/elec_couponSSOLogin.msp", params, response);
    }

    private void post(String path, Map<String, String> params, final AsyncTextResponse response) {
        // Without a network, onFailure runs at once on the calling thread and nothing is sent.
        if (!NetUtils.isNetAvailable(context)) {
            response.onFailure("请检查网络是否可用");
            return;
        }
        HttpHelper.post(baseUrl + path, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The JSONObject is handed on as Object, so listeners cast it back.
                response.onSuccess(json);
            }

            // Failures and errors both reach onFailure with only the message; the code ret is
            // dropped.
            @Override
            public void onFail(int ret, String msg) {
                response.onFailure(msg);
            }

            @Override
            public void onError(String msg) {
                response.onFailure(msg);
            }
        });
    }
}
