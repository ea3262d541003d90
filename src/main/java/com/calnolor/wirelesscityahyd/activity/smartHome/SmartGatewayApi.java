/*
 * Wraps the smart-home gateway endpoints of the backend in one shared object. The constructor
 * reads the server base address from ConfigUtils once. Every request method first checks
 * connectivity through NetUtils, then packs its string arguments into a form map, appends a fixed
 * path to that base address and passes both to HttpHelper.post with the caller's ApiCallback.
 * Results reach the caller only through that callback: either onFail with code 401 when no network
 * is available, or whatever HttpHelper reports. Callers must go through getInstance, since the
 * constructor is private.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 智能家居网关相关接口类
 *
 */

public class SmartGatewayApi {

    /**
     * Context from the first getInstance call, kept for the network check that every request
     * method makes.
     */
    private Context context;

    /**
     * Server root read from the config key URL; every endpoint path is appended to it. It stays
     * null if reading the config threw.
     */
    private String baseUrl;
    /**
     * Addresses of hosted H5 pages; they are public and non-final, so any class can read or
     * reassign them.
     */
    public static String page02Url = "https://www.city-portal.example/wap/publish/wap/resource/noLogin/H5/jiaju/02.html";
    public static String page03Url = "https://www.city-portal.example/wap/publish/wap/resource/noLogin/H5/jiaju/03.html";
    public static String helpPageUrl = "https://www.city-portal.example/wap/publish/wap/resource/noLogin/H5/jiaju/help.html";
    public static String mengsuoPageUrl = "https://www.city-portal.example/wap/publish/wap/resource/noLogin/H5/jiaju/mengsuo.html";
    public static String indexPageUrl = "https://www.city-portal.example/wap/publish/wap/resource/noLogin/H5/jiaju/index.html";
    public static String gatewayIndexUrl = "https://www.city-portal.example/wap/publish/wap/resource/noLogin/H5/wangguan/index.html";

    /**
     * Lazily created single instance shared by all callers.
     */
    private static SmartGatewayApi instance = null;

    /**
     * An IOException from ConfigUtils is only printed, so construction never fails; the object
     * then exists without a base address.
     */
    private SmartGatewayApi(Context context){
        try {
            this.context = context;
            ConfigUtils conf = ConfigUtils.getInstance(context);
            baseUrl = conf.getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same object on every call, and the context argument counts only on the first
     * call. The null check is not synchronized, so the first call must happen on one thread to be
     * sure of a single instance.
     */
    public static SmartGatewayApi getInstance(Context context){
        if(instance == null){
            instance = new SmartGatewayApi(context);
        }
        return instance;
    }

    /**
     * 获取网关列表
     *
     * @param userName
     * @param adminFlag
     * @param callback
     */
    public void getGatewayList(String userName, String adminFlag, ApiCallback callback){
        // With no network the callback gets onFail(401, ...) at once, on the calling thread, and
        // no request is made; each request method below repeats this guard.
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        // Form fields are sent under these exact keys, and arguments go in as given, with no null
        // or blank checks.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("adminFlag", adminFlag);

        String url = baseUrl + "/clt/smart_getSmartGatewayList.msp";

        // Returns right after handing off; the response arrives later through callback.
        HttpHelper.post(url, params, callback);
    }

    /**
     * 绑定网关
     *
     * @param userName
     * @param deviceId
     * @param devicePasswd
     * @param callback
     */
    public void bindGateway(String userName, String deviceId, String devicePasswd, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("deviceId", deviceId);
        params.put("devicePasswd", devicePasswd);

        // Binding sends the device password along with the user and device ids in a single form.
        String url = baseUrl + "/clt/smart_bindingSmartGateway.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 删除网关
     *
     * @param userName
     * @param deviceId
     * @param adminFlag
     * @param callback
     */
    public void removeGateway(String userName, String deviceId, String adminFlag, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("deviceId", deviceId);
        params.put("adminFlag", adminFlag);

        // adminFlag is passed through unchanged, as in getGatewayList.
        String url = baseUrl + "/clt/smart_removeSmartGateway.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 获取设备列表
     *
     * @param userName
     * @param deviceId
     * @param callback
     */
    public void getGatewayDevices(String userName, String deviceId, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("deviceId", deviceId);

        // deviceId names the gateway whose devices are listed.
        String url = baseUrl + "/clt/smart_getSmartGatewayDevice.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 关闭/打开设备
     *
     * @param userName
     * @param deviceId
     * @param openClose
     * @param password
     * @param callback
     */
    public void controlDevice(String userName,String deviceId, String openClose, String password, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("deviceId", deviceId);
        // openClose and password are forwarded as plain strings; nothing on the client checks
        // their values.
        params.put("openClose", openClose);
        params.put("password", password);

        String url = baseUrl + "/clt/smart_controlDevice.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 修改网关名称
     *
     * @param userName
     * @param deviceId
     * @param deviceName
     * @param callback
     */
    public void modifyGatewayName(String userName, String deviceId, String deviceName, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("deviceId", deviceId);
        params.put("deviceName", deviceName);

        String url = baseUrl + "/clt/smart_modifySmartGatewayName.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 修改网关密码
     *
     * @param userName
     * @param deviceId
     * @param deviceOldPassword
     * @param deviceNewPassword
     * @param callback
     */
    public void modifyGatewayPasswd(String userName, String deviceId, String deviceOldPassword,String deviceNewPassword, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("deviceId", deviceId);
        // Old and new passwords travel together in one request, and nothing is compared or
        // validated on the client.
        params.put("deviceOldPassword", deviceOldPassword);
        params.put("deviceNewPassword", deviceNewPassword);

        String url = baseUrl + "/clt/smart_modifySmartGatewayPasswd.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 获取智慧家居轮播图
     *
     * @param callback
     */
    public void getBannerList(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // This is the only request without caller arguments; appId is fixed to smartHome.
        params.put("appId", "smartHome");

        // Unlike the other endpoints, this one sits under the publish resource path and ends in
        // .jsp, though it is still appended to the same base address.
        String url = baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 查询设备告警
     *
     * @param start
     * @param userName
     * @param gwId
     * @param callback
     */
    public void queryDeviceNotify(String start,String userName, String gwId, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // start is forwarded unparsed as a string, and the gateway id goes under the key gwId
        // rather than deviceId.
        params.put("start", start);
        params.put("userName", userName);
        params.put("gwId", gwId);

        String url = baseUrl + "/clt/smart_queryDeviceNotify.msp";

        HttpHelper.post(url, params, callback);
    }

    /**
     * 手机推送是否打开接口
     *
     * @param userName
     * @param gwId
     * @param callback
     */
    public void isDeviceNotify(String userName, String gwId, ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("gwId", gwId);

        String url = baseUrl + "/clt/smart_isDeviceNotify.msp";

        HttpHelper.post(url, params, callback);
    }
}
