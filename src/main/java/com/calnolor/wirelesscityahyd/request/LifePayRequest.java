package com.calnolor.wirelesscityahyd.request;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;

import org.json.JSONObject;

/**
 * Places a utility bill's order (water, power, gas, cable TV) and answers with a code: 42 open the
 * pay page (direct pay), 1 ordered (the pay SMS is sent), 3, 4 and 5 the order's states "S"
 * (refund), "I" (in progress) and "05" (not traded), -1 failed.
 */
public class LifePayRequest {

    /**
     * The only listener method; it also receives failures, as code -1.
     */
    public interface OrderCallBack {
        void onSuccess(int code);
    }

    private static LifePayRequest instance;
    private final Context context;

    private LifePayRequest(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the shared instance holds no activity.
     */
    public static LifePayRequest getInstance(Context context) {
        if (instance == null) {
            instance = new LifePayRequest(context.getApplicationContext());
        }
        return instance;
    }

    public void createOrder(String payMode, String account, String city, String type, String username,
            String amount, OrderCallBack callBack) {
        FamilyPayApi.getInstance(context).jxtPay(payMode, account, city, type, username, amount, "",
                new OrderAnswer(payMode, callBack));
    }

    /** The cable TV order, which also names the payer's phone number and name. */
    public void createOrder(String payMode, String account, String city, String type, String username,
            String amount, String phoneNo, String name, OrderCallBack callBack) {
        FamilyPayApi.getInstance(context).jxtPayWithCustomer(payMode, account, city, type, username, amount,
                phoneNo, name, new OrderAnswer(payMode, callBack));
    }

    /** The code of a server answer to an order placed with payMode. */
    static int codeOf(String payMode, JSONObject response) {
        if (response == null) {
            return -1;
        }
        // optString gives "" when retcode is missing. That matches no case below, so the code is
        // -1.
        String retcode = response.optString("retcode");
        // Only retcode "0" depends on payMode: "wap" gives 42, which opens the pay page, and any
        // other mode gives 1.
        if ("0".equals(retcode)) {
            return "wap".equals(payMode) ? 42 : 1;
        } else if ("S".equals(retcode)) {
            return 3;
        } else if ("I".equals(retcode)) {
            return 4;
        } else if ("05".equals(retcode)) {
            return 5;
        }
        return -1;
    }

    /**
     * Every outcome ends in the single onSuccess. Failures and errors report -1, so callers branch
     * on the code alone.
     */
    private static class OrderAnswer extends ApiCallback {
        private final String payMode;
        private final OrderCallBack callBack;

        OrderAnswer(String payMode, OrderCallBack callBack) {
            this.payMode = payMode;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(JSONObject response) {
            callBack.onSuccess(codeOf(payMode, response));
        }

        @Override
        public void onFail(int ret, String msg) {
            callBack.onSuccess(-1);
        }

        @Override
        public void onError(String msg) {
            callBack.onSuccess(-1);
        }
    }
}
