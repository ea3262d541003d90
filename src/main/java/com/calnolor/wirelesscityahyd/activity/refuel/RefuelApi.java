/*
 * Builds POST requests for the refuel card screens and passes each one to HttpHelper with the
 * caller's ApiCallback, so every reply or failure arrives through that callback. One shared
 * instance reads the server base URL from configuration when it is created. Each request method
 * first checks connectivity; when the network is unavailable it reports code 401 with a network
 * message instead of sending. Endpoint paths are appended to the base URL.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RefuelApi {

    /**
     * Created on the first getInstance call and then reused, so the Context and base URL captured
     * at that time serve every later caller.
     */
    private static RefuelApi instance = null;
    /**
     * Read from the "URL" configuration attribute. If reading throws IOException, only the stack
     * trace is printed and this field keeps its default value.
     */
    private String baseUrl;

    /**
     * Used only for the connectivity check before each request.
     */
    private Context context;

    private RefuelApi(Context context) {
        try {
            this.context = context;
            this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The existing instance is returned unchanged, so any Context passed after the first call is
     * ignored.
     */
    public static RefuelApi getInstance(Context context) {
        if (instance == null)
            instance = new RefuelApi(context);
        return instance;
    }

    /**
     * 获取加油充值历史记录
     *
     * @param phoneNo
     * @param callback
     */
    public void getOrderHistory(String phoneNo, ApiCallback callback) {
        // When the network is unavailable, onFail is invoked directly within this call and no
        // request is posted.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phoneNo", phoneNo);
            HttpHelper.post(baseUrl + "/clt/gasCard_getHisOrderInfo.msp", params, callback);
        }
    }

    /**
     * 获取加油卡信息
     *
     * @param gasCardNo
     * @param callback
     */
    public void getGasCardInfo(String gasCardNo, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("gasCardNo", gasCardNo);
            HttpHelper.post(baseUrl + "/clt/gasCard_getGasCardInfo.msp", params, callback);
        }
    }

    /**
     * 创建加油卡充值订单
     *
     * @param phoneNo
     * @param payMode
     * @param gasCardNo
     * @param productId
     * @param productPrice
     * @param faceValueType
     * @param callback
     */
    public void payByHb(String phoneNo, String payMode, String gasCardNo, String productId, String productPrice, String faceValueType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("payMode", payMode);
            params.put("gasCardNo", gasCardNo);
            params.put("phoneNo", phoneNo);
            params.put("productId", productId);
            params.put("productPrice", productPrice);
            params.put("faceValueType", faceValueType);
            // Writes all six order fields to the trace log, joined by "==", before posting.
            AppUtils.Trace("zhanghao" + payMode + "==" + gasCardNo + "==" + phoneNo
                    + "==" + productId + "==" + productPrice + "==" + faceValueType + "==");
            HttpHelper.post(baseUrl + "/clt/gasCard_payByHB.msp", params, callback);
        }
    }


    /**
     * 获取时间
     *
     * @param callback
     */
    public void getBusTime(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            // The time endpoint takes no parameters, so an empty map is posted.
            HashMap<String, String> params = new HashMap<>();
            HttpHelper.post(baseUrl + "/clt/busCard_getTime.msp", params, callback);
        }
    }

    /**
     * 加油卡充值温馨提示
     *
     * @param callback
     */
    public void getRefuelTips(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // appId, n and title are fixed values. The only other difference from getBannerList is
            // the endpoint, since getBannerList sends appId alone.
            params.put("appId", "refuelCard");
            params.put("n", "2002201");
            params.put("title", "加油卡温馨提示");
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
        }
    }

    /**
     * 加油卡充值活动图配置
     *
     * @param callback
     */
    public void getBannerList(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("appId", "refuelCard");
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp", params, callback);

        }
    }

}
