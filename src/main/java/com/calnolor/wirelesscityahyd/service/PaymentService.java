package com.calnolor.wirelesscityahyd.service;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a phone-bill payment costs: asks the server for the bill recharge's discount and tells the
 * caller the discount entries, or none when there is no discount or the request fails.
 */
public class PaymentService {

    /** Hears the discount entries ("selectType", "appDiscount"...); null when there are none. */
    public interface Callback {
        void onDiscount(JSONArray discounts);
    }

    private static PaymentService instance;
    private final Context context;

    private PaymentService(Context context) {
        this.context = context;
    }

    public static PaymentService getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentService(context.getApplicationContext());
        }
        return instance;
    }

    public void request(final Callback callback) {
        // Asks only for the "billRecharge" discounts; the other arguments are fixed.
        FamilyPayApi.getInstance(context).getAppDiscount("billRecharge", "", "0", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only result 0 yields content. optInt gives 0 when result is missing, so such an
                // answer also counts as success, and content may still be null.
                callback.onDiscount(response != null && response.optInt("result") == 0
                        ? response.optJSONArray("content") : null);
            }

            @Override
            public void onFail(int ret, String msg) {
                // Failures and errors both become null, the same as having no discount.
                callback.onDiscount(null);
            }

            @Override
            public void onError(String msg) {
                callback.onDiscount(null);
            }
        });
    }
}
