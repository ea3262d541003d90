/*
 * Wraps five form-POST calls of the city-visit feature behind one shared instance. The instance
 * keeps the application context and a base URL read from the config attribute "URL". Each method
 * first checks the network: when offline it calls callback.onFail(401, message) and returns
 * without sending anything. Otherwise it posts a small parameter map to baseUrl plus a fixed path
 * and leaves HttpHelper to report the result to the callback.
 */
package com.calnolor.wirelesscityahyd.activity.gameFuBen;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CityVisitApi {

    private Context context;
    /**
     * If reading the config throws IOException, the exception is only printed and baseUrl stays
     * null.
     */
    private String baseUrl;

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static CityVisitApi instance = null;

    private CityVisitApi(Context ctx) {
        try {
            this.context = ctx;
            this.baseUrl = ConfigUtils.getInstance(ctx).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CityVisitApi getInstance(Context ctx) {
        if (instance == null) {
            // The application context is stored, so the shared instance does not hold on to the
            // caller's activity. Later calls ignore their ctx argument.
            instance = new CityVisitApi(ctx.getApplicationContext());
        }
        return instance;
    }

    /** 1.获取用户的访问城市列表 */
    public void getVisitCityList(String userName, ApiCallback callback) {
        // 401 is the code passed to onFail for the offline case only. No request is built or sent.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);

        HttpHelper.post(baseUrl + "/clt/growUpVisit_getVisitCityList.msp", params, callback);
    }

    /** 2.获取某城市的任务列表 */
    public void getVisitCityMissionList(String cityID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityID", cityID);

        HttpHelper.post(baseUrl + "/clt/growUpVisit_getVisitCityMissionList.msp", params, callback);
    }

    /** 3.获取某城市当前的访问任务 */
    public void getCurrentVisitMission(String cityID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("cityID", cityID);

        HttpHelper.post(baseUrl + "/clt/growUpVisit_getCurrentVisitMission.msp", params, callback);
    }

    /** 4.访问某个任务 */
    public void visitMission(String missionID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("missionID", missionID);

        HttpHelper.post(baseUrl + "/clt/growUpVisit_visitMission.msp", params, callback);
    }

    /** 5.获取首次帮助提示信息 */
    public void getFirstHelpTips(  ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The only parameter is the fixed value "4" under "type"; no user or city is sent with
        // this call.
        params.put("type", "4");
        HttpHelper.post(baseUrl +"/clt/leaveWord_firstHelpTips.msp", params, callback);
    }


}
