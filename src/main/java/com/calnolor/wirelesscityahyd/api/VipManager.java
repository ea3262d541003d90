/*
 * Wraps the VIP tier list, VIP info, payment order creation and VIP benefits calls as form posts
 * through HttpHelper.post. A lazily created singleton reads baseUrl once from the config key
 * "URL". Each method checks connectivity first and, when offline, reports 401 to the callback
 * without posting.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VipManager {
    private static VipManager instance = null;

    private Context context;

    private String baseUrl;

    private VipManager(Context context) {
        try {
            this.context = context;

            // Either caught exception only prints its trace, so a failed read leaves baseUrl null.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static VipManager getInstance(Context context) {
        if (instance == null) {
            // The caller's context is kept as passed, not converted to the application context,
            // and later calls reuse the first instance.
            instance = new VipManager(context);
        }

        return instance;
    }
    /**
     * vip档位列表
     *
     * */
    public void getStepList(ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		}
        // The tier list needs no fields, so an empty map is posted.
        Map<String, String> params = new HashMap<>();

        HttpHelper.post(baseUrl + "/clt/helifeVip_getStepList.msp", params, callback);

    }
    /**
     * vip信息
     *
     * */
    public void getVipInfo(String userName, String powerType, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		}
        Map<String, String> params = new HashMap<>();
        params.put("userName",userName);
        params.put("powerType",powerType);
        HttpHelper.post(baseUrl + "/clt/helifeVip_getVipInfo.msp", params, callback);

    }

    /**
     * 创建支付订单
     *
     * */
    public void createPayOrder(String userName, String vipStepId, String payMode,String money, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		}
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("vipStepId",vipStepId);
        params.put("payMode",payMode);
        // money is a String sent unchanged; this code does no amount formatting or checking.
        params.put("money",money);
        HttpHelper.post(baseUrl + "/clt/helifeVip_payCreate.msp", params, callback);

    }

    /**
     * vip权益
     *
     * */
    public void getVipPowerList(ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		}
        Map<String, String> params = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/helifeVip_getVipPowerList.msp", params, callback);

    }
}
