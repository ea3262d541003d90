/*
 * Fetches local-life data (the home life list, family bills, weather and trading areas) from the
 * server named by the "URL" config attribute, through a lazily created shared instance. Methods
 * that need the user or city read them from the private "HshConfigData" preferences on every call,
 * so values saved there apply to the next request. Each method checks the network first, then
 * posts a string map through HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地生活服务相关
 */

public class CityApi {

    /**
     * Kept once built; later getInstance calls reuse it and ignore their context.
     */
    private static CityApi instance = null;

    private Context context;
    private String baseUrl;

    private CityApi(Context context ){
        try {
            this.context = context;
            // An IOException is only printed, leaving baseUrl null while the instance is still
            // created.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CityApi getInstance(Context context){
        if (instance == null){
            instance = new CityApi(context);
        }

        return instance;
    }

    /**
     * 首页-同城生活
     */
    public void getHomeLifeList(final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        // Preferences are read here rather than cached, so a username or cityId saved after
        // construction is picked up; a missing username sends an empty string and a missing cityId
        // falls back to the fixed default.
        SharedPreferences cfgSp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap();
        params.put("username", cfgSp.getString("username", ""));
        params.put("cityId", cfgSp.getString("cityId", "2002151"));
        // platForm is always "1" for this request.
        params.put("platForm","1");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/homeLifeList.jsp", params, callback);
    }

    /**
     * 查询家庭缴费账单
     */
    public void getFamilyPayBills(final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        SharedPreferences cfgSp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap();
        params.put("username", cfgSp.getString("username", ""));
        // Only the username is sent; when none is stored, the request goes out with an empty
        // string.
        HttpHelper.post(baseUrl + "/clt/queryFamilyPay_queryBillByTypeToAll.msp", params, callback);
    }

    /**
     * 天气
     */
    public void getWeather(String stationName,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        // stationName comes from the caller, not from preferences.
        params.put("stationName", stationName);
        HttpHelper.post(baseUrl + "/clt/weather_currentWeatherQuery.msp", params, callback);
    }

    /**
     * 商圈
     */
    public void getTradingAreas(final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        SharedPreferences cfgSp = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap();
        // Only cityId is sent, with the same default as getHomeLifeList when none is stored.
        params.put("cityId", cfgSp.getString("cityId", "2002151"));
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/tradingArea.jsp", params, callback);
    }

}
