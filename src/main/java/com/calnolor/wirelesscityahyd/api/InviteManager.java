/*
 * Posts invite, shared-coupon and share-result requests through HttpHelper.post, using one
 * singleton that reads baseUrl from the config key "URL" on first use. Each method checks
 * connectivity first and, when offline, reports 401 to the callback instead of sending.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InviteManager {
    /**
     * Created by the first getInstance call with the application context; later context arguments
     * have no effect.
     */
    private static InviteManager instance = null;

    private Context context;

    private String baseUrl;
    
    private InviteManager(Context context) {
        try {
            this.context = context;

            // An IOException is only printed, so baseUrl stays null and URLs start with "null".
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static InviteManager getInstance(Context context) {
        if (instance == null) {
            instance = new InviteManager(context.getApplicationContext());
        }

        return instance;
    }
    /**
     * 和包邀请信息
     *
     * */
    public void getInviteInfo(String name, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("name", name);

        HttpHelper.post(baseUrl + "/clt/hebao_getInviteInfo.msp", params, callback);

    }
    /**
     * 查询分享优惠券信息（卡券分享）
     *
     * elecCouponId 优惠券id
     * */
    public void getShareElecCoupon(String elecCouponId, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        // The key is elecCouponID with a capital ID, unlike the parameter name.
        params.put("elecCouponID", elecCouponId);

        HttpHelper.post(baseUrl + "/clt/elec_getShareElecCouponByID.msp", params, callback);

    }
    /**
     * 保存分享结果
     *
     * shareMoudelName：分享活动名
     * shareGoodsId：分享物品id
     * state：状态
     *
     * */
    public void saveShareResult(String shareModelName,String shareGoodsId,String state,  ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        // The model name is sent under the key spelled shareMoudelName; the other two keys match
        // their parameters.
        params.put("shareMoudelName",shareModelName);
        params.put("shareGoodsId",shareGoodsId);
        params.put("state",state);

        HttpHelper.post(baseUrl + "/clt/shareRebate_saveShareResult.msp", params, callback);

    }
}
