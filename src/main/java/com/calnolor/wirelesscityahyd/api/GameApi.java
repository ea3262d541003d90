/*
 * Wraps the game server endpoints behind one lazily created instance whose base URL is read once
 * from configuration. Each method first runs the network check; on failure it calls onFail with
 * 401 and a fixed message and sends nothing. Otherwise it builds a fresh parameter map and passes
 * the full URL, the map and the callback to HttpHelper.post. Results reach the caller only through
 * that callback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameApi {
    private static GameApi instance = null;
    private Context context;
    private String baseUrl;

    private GameApi(Context context) {
        try {
            this.context = context;
            // If the configuration lookup throws IOException, the stack trace is printed and
            // baseUrl keeps its null default while the instance is still created.
            this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static GameApi getInstance(Context context) {
        if (instance == null) {
            // Unlike DailySentenceApi, the context is kept as passed, and only the first caller's
            // context is ever stored; later arguments are ignored.
            instance = new GameApi(context);
        }
        return instance;
    }

    /**
     * 获得WEB游戏初始化数据
     */
    public void getWebGameInitData(String activityCode, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("activityCode", activityCode);
            // The cityId is a fixed literal here, not read from preferences as MallApi does.
            params.put("cityId", "2002151");
            HttpHelper.post(baseUrl + "/clt/webGame_getInitData.msp", params, callback);
        }
    }

    /**
     * 通用接口调用
     */
    public void callCommonMethod(String type, String userName, String param1, String param2,
                               String param3, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userName", userName);
            params.put("type", type);
            params.put("param1", param1);
            params.put("param2", param2);
            params.put("param3", param3);
            // Shares its endpoint with callCommonMethodWithoutUser; the two requests differ only
            // in whether a userName key is in the map.
            HttpHelper.post(baseUrl + "/clt/clientCommon_commonMethod.msp", params, callback);
        }
    }

    /**
     * 获得游戏活动结果
     */
    public void getActivityResult(String activityCode, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("activityCode", activityCode);
            // Same fixed cityId literal as getWebGameInitData.
            params.put("cityId", "2002151");
            HttpHelper.post(baseUrl + "/clt/webGame_getActivityResult.msp", params, callback);
        }
    }

    /**
     * 查询奖品
     */
    public void queryGameResult(String ID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("ID", ID);
            HttpHelper.post(baseUrl + "/clt/gameCenterNew_queryResult.msp", params, callback);
        }
    }

    /**
     * 兑换奖品
     */
    public void giftAward(String awardId, String activityCode,
                        ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("awardId", awardId);
            params.put("activityCode", activityCode);
            // Only the award id and activity code are sent; this method adds no user name.
            HttpHelper.post(baseUrl + "/clt/gameCenterNew_giftAward.msp", params, callback);
        }
    }

    /**
     * 通用接口调用（不传userName）
     */
    public void callCommonMethodWithoutUser(String type, String param1, String param2,
                                          String param3, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // No userName entry is put, so the map holds exactly four keys.
            params.put("type", type);
            params.put("param1", param1);
            params.put("param2", param2);
            params.put("param3", param3);
            HttpHelper.post(baseUrl + "/clt/clientCommon_commonMethod.msp", params, callback);
        }
    }
}
