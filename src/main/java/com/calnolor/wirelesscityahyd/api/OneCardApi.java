/*
 * Sends requests for a school card service: looking up schools and cities, querying a student's
 * balance, paying into a card, and listing a user's payment orders. A lazily created shared
 * instance holds the first Context and a base URL read once from configuration. Every method first
 * checks connectivity and, when offline, reports onFail(401, ...) without posting. Otherwise it
 * builds a string map and posts it to a path under the base URL with the caller's callback. All
 * methods except queryCity also add the fixed isTest and uuid fields.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OneCardApi {
    private static OneCardApi instance = null;
    private Context context;
    private String  baseUrl ;

    /**
     * If the configuration read throws IOException, the trace is printed and baseUrl stays null.
     */
    private OneCardApi(Context context) {
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Contexts passed after the first call are ignored; the first one is kept for every network
     * check.
     */
    public static OneCardApi getInstance(Context context) {
        if(instance == null){
            instance = new OneCardApi(context);
        }
        return instance;
    }

    /**
     * 查询学校列表
     * @param callback
     */
    public void  querySchool(String userName, String keyWords, String cityCode, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("userName", userName);
        paras.put("keyWords", keyWords);
        paras.put("cityCode", cityCode);
        // These two fields carry the same literal values in every request of this class that sends
        // them; they never come from the arguments.
        paras.put("isTest", "calnolor");
        paras.put("uuid", "uuid");
        HttpHelper.post(baseUrl + "/clt/oneCardSolution_QuerySchool.msp", paras, callback);
    }

    /**
     * 查询余额
     * @param callback
     */
    public void  queryBalance(String schoolNo, String studentNo, String studentName, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // School number, student number and student name are sent unchanged; the method does not
        // check that they belong together.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("schoolNo", schoolNo);
        paras.put("studentNo", studentNo);
        paras.put("studentName", studentName);
        paras.put("isTest", "calnolor");
        paras.put("uuid", "uuid");
        HttpHelper.post(baseUrl + "/clt/oneCardSolution_queryBalance.msp", paras, callback);
    }

    /**
     * 和包支付
     * @param userName
     * @param schoolNo
     * @param cardNo
     * @param studentNo
     * @param studentName
     * @param money
     * @param payMode
     * @param callback
     */
    public void  payToHebao(String userName, String schoolNo, String cardNo, String studentNo, String studentName,
                            String money, String payMode, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("userName", userName);
        paras.put("schoolNo", schoolNo);
        paras.put("cardNo", cardNo);
        paras.put("studentNo", studentNo);
        paras.put("studentName", studentName);
        // money and payMode are sent as the caller's strings with no formatting or range check, so
        // the caller decides the amount format.
        paras.put("money", money);
        paras.put("payMode", payMode);
        paras.put("isTest", "calnolor");
        paras.put("uuid", "uuid");
        HttpHelper.post(baseUrl + "/clt/oneCardSolution_payToHebao.msp", paras, callback);
    }

    /**
     * 查询支付订单
     * @param userName
     * @param callback
     */
    public void  queryOrder(String userName, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("userName", userName);
        paras.put("isTest", "calnolor");
        paras.put("uuid", "uuid");
        HttpHelper.post(baseUrl + "/clt/oneCardSolution_queryOrder.msp", paras, callback);
    }

    /**
     * 查询城市列表
     * @param callback
     */
    public void  queryCity(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // The map stays empty, so this request carries no form fields, not even isTest or uuid.
        Map<String, String> paras = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/oneCardSolution_QueryCity.msp", paras, callback);
    }
}
