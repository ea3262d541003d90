/*
 * Builds the requests behind the hotel-booking screen: the banner list, the tip text and a login
 * call that takes jumpType. Each posts form parameters to a path under a base URL read from the
 * "URL" config attribute. One shared instance keeps the Context it was created with and checks
 * network availability before every request. When the device is offline, the callback gets
 * onFail(401, "请检查网络是否可用") synchronously and no request is sent.
 */
package com.calnolor.wirelesscityahyd.activity.hotelReserve;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 酒店预订相关api
 */
public class HotelReserveService {

    private String baseUrl;

    private Context context;

    /**
     * Created on first getInstance and reused afterwards; later Context arguments are ignored.
     */
    private static HotelReserveService instance = null;

    private HotelReserveService(Context context) {
        try {
            this.context = context;
            // An IOException here is only printed, leaving baseUrl null for every request.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static HotelReserveService getInstance(Context context) {
        if(instance == null) {
            instance = new HotelReserveService(context);
        }
        return instance;
    }

    /**
     * 查询广告条列表
     */
    public void queryBanners(ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // appId "vacationTravel" picks which banner set the endpoint returns; the activity reads
        // the "appList" array from the response.
        params.put("appId", "vacationTravel");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp", params, callback);
    }
    /**
     * 查询酒店预订提示
     */
    public void queryTips(ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("appId", "vacationTravel");
        // Besides appId, the tip request sends a title and an "n" value as fixed strings; the
        // activity reads the "contents" array from the response.
        params.put("title", "酒店预订提示");
        params.put("n", "2002201");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
    }

    /**
     * 同程登录
     */
    public void loginToTongcheng(String jumpType, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> params = new HashMap<>();
        // jumpType is passed through unchanged to the login endpoint; the response goes only to
        // callback.
        params.put("jumpType", jumpType);
        HttpHelper.post(baseUrl + "/clt/tongcheng_tchLogin.msp", params, callback);
    }
}
