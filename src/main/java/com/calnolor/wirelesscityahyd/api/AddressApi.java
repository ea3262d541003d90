/*
 * Sends address-book requests for a user: fetching saved addresses, creating or editing one, and
 * marking one as default. A single shared instance reads the base URL once from configuration and
 * keeps the first Context it is given. Each method checks connectivity through that Context,
 * builds a map of string form fields, and passes the URL, the map and the caller's ApiCallback to
 * HttpHelper.post. When the network is unavailable, the callback's onFail receives code 401 and
 * nothing is posted.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AddressApi {
    private static AddressApi instance = null;
    private Context context;
    private String  baseUrl ;

    /**
     * If reading the "URL" setting throws either caught exception, the trace is printed and
     * baseUrl stays null, while context has already been set.
     */
    private AddressApi(Context context) {
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        }catch (NumberFormatException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call. Contexts passed on later calls are ignored, so every
     * method uses the first caller's Context.
     */
    public static AddressApi getInstance(Context context) {
        if(instance == null){
            instance = new AddressApi(context);
        }
        return instance;
    }

    /**
     * 获取用户收货地址
     * @param callback
     */
    public void getAddress(String userName, ApiCallback callback){
        // Only this method in the file calls prepareRequest. The call comes before the network
        // check, so it runs even when no request follows.
        MyApplication.getInstance().prepareRequest();
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/addr_getAddrs.msp", paras, callback);
    }

    /**
     * 保存收货地址
     * @param mode
     * @param userName
     * @param name
     * @param mobile
     * @param proCode
     * @param cityCode
     * @param areaCode
     * @param address
     * @param id
     * @param callback
     */
    public void saveAddress(String mode, String userName, String name, String mobile, String proCode, String cityCode, String areaCode, String address, String id, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        // Every argument goes into the map as given, including mode and id; nothing here checks,
        // trims or drops null values.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("mode", mode);
        paras.put("userName", userName);
        paras.put("name", name);
        paras.put("mobile", mobile);
        paras.put("proCode", proCode);
        paras.put("cityCode", cityCode);
        paras.put("areaCode", areaCode);
        paras.put("address", address);
        paras.put("id", id);
        HttpHelper.post(baseUrl + "/clt/addr_dealAddr.msp", paras, callback);
    }

    public void setDefaultAddress(String userName, String id,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("userName", userName);
        paras.put("id", id);
        HttpHelper.post(baseUrl + "/clt/addr_defaultAddr.msp", paras, callback);
    }
}
