package com.calnolor.wirelesscityahyd.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生活缴费下单: places a utility-bill order (water, power, gas, cable TV) and tells the screen how
 * it went as one code, always on the main thread (the pay-mode screen places it from a worker
 * thread and shows toasts and screens from the answer).
 */
public class LifePayRequest {

    /** The order waits for payment in the web page. */
    public static final int RESULT_WEB = 42;
    /** The order could not be placed. */
    public static final int RESULT_FAILED = -1;
    /** Paid ("00"). */
    public static final int RESULT_SUCCESS = 1;
    /** Being refunded ("S"). */
    public static final int RESULT_REFUNDING = 3;
    /** State unknown ("I"). */
    public static final int RESULT_UNKNOWN = 4;
    /** Not paid ("05"). */
    public static final int RESULT_NOT_PAID = 5;

    public interface OrderCallBack {
        void onSuccess(int i);
    }

    private static LifePayRequest instance = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseUrl;

    private LifePayRequest(Context context) {
        try {
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized LifePayRequest getInstance(Context context) {
        if (instance == null) {
            instance = new LifePayRequest(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param payMode     "wap" or "sms"
     * @param businessNum the bill's account number
     * @param type        water, power, gas or agtv
     */
    public void createOrder(String payMode, String businessNum, String city, String type,
                            String userName, String amount, OrderCallBack callBack) {
        createOrder(payMode, businessNum, city, type, userName, amount, null, null, callBack);
    }

    /** For cable TV ("agtv") the phone number and the account holder's name go with the order. */
    public void createOrder(String payMode, String businessNum, String city, String type,
                            String userName, String amount, String phoneNo, String name,
                            final OrderCallBack callBack) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("payMode", payMode);
        params.put("businessNum", businessNum);
        params.put("city", city);
        params.put("type", type);
        params.put("userName", userName);
        params.put("amount", amount);
        if (phoneNo != null) {
            params.put("phoneNo", phoneNo);
        }
        if (name != null) {
            params.put("name", name);
        }
        final String url = baseUrl + "/clt/lifePay_createOrder.msp";
        // HttpHelper answers on the main thread, or at once on the calling thread without a
        // network; both go through the main thread here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpHelper.post(url, params, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        deliver(callBack, resultOf(response));
                    }

                    @Override
                    public void onError(String msg) {
                        deliver(callBack, RESULT_FAILED);
                    }

                    @Override
                    public void onFail(int ret, String msg) {
                        deliver(callBack, RESULT_FAILED);
                    }
                });
            }
        });
    }

    /**
     * A reply with retcode "0" placed the order: a payUrl means it is paid in the web page,
     * otherwise payState gives the pay platform's result code. Anything else failed.
     */
    static int resultOf(JSONObject response) {
        if (response == null || !"0".equals(response.optString("retcode"))) {
            return RESULT_FAILED;
        }
        if (!TextUtils.isEmpty(response.optString("payUrl"))) {
            return RESULT_WEB;
        }
        String state = response.optString("payState");
        if ("00".equals(state)) {
            return RESULT_SUCCESS;
        } else if ("S".equals(state)) {
            return RESULT_REFUNDING;
        } else if ("I".equals(state)) {
            return RESULT_UNKNOWN;
        } else if ("05".equals(state)) {
            return RESULT_NOT_PAID;
        }
        return RESULT_FAILED;
    }

    private void deliver(final OrderCallBack callBack, final int result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }
}
