/*
 * Builds the requests for the user's hospital order list and for cancelling an order, posting form
 * parameters to paths under a base URL read from the "URL" config attribute. One shared instance
 * keeps the Context it was created with and uses it for a network check before each request. When
 * the device is offline, the callback gets onFail(401, "请检查网络是否可用") at once and nothing is posted.
 */
package com.calnolor.wirelesscityahyd.activity.hospital.register;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的订单api
 */
public class HospitalOrderService {

    private String baseUrl;

    private Context context;

    /**
     * Lazily created shared instance; it stays for the life of the process.
     */
    private static HospitalOrderService instance = null;

    private HospitalOrderService(Context context) {
        try {
            this.context = context;
            // If reading the config throws IOException, the exception is only printed and baseUrl
            // stays null for every later request.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static HospitalOrderService getInstance(Context context) {
        if(instance == null) {
            instance = new HospitalOrderService(context);
        }
        return instance;
    }

    /**
     * 查询我的订单列表
     */
    public void queryOrderList(String thirdPartyUserId, String page, ApiCallback callback) {
        // Offline check: onFail is called synchronously and the method returns before any
        // parameters are built.
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // Parameter keys carry the "hospital." prefix; page is passed through as a string,
        // unvalidated.
        params.put("hospital.thirdPartyUserId", thirdPartyUserId);
        params.put("page", page);
        HttpHelper.post(baseUrl + "/clt/hospital_queryMyOrderList.msp", params, callback);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String thirdPartyUserId, String orderId, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("hospital.thirdPartyUserId", thirdPartyUserId);
        // Same user key as the list query, plus the order id to cancel; the outcome arrives only
        // through callback.
        params.put("hospital.orderId", orderId);
        HttpHelper.post(baseUrl + "/clt/hospital_cancelOrder.msp", params, callback);
    }
}
