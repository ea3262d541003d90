package com.calnolor.wirelesscityahyd.service;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 话费支付服务: asks the server which ways of paying a phone bill it offers now, under the
 * settings' "URL" through HttpHelper; the answer goes to the caller's ApiCallback.
 */
public class PaymentService {

    private static PaymentService instance = null;
    private String baseUrl;

    private PaymentService(Context context) {
        try {
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static PaymentService getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentService(context.getApplicationContext());
        }
        return instance;
    }

    public void request(ApiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/payment_getPayModes.msp", params, callback);
    }
}
