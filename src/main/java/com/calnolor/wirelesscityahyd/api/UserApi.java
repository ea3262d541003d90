/*
 * Sends account requests to the server named by the "URL" config attribute, through one lazily
 * built shared instance. These cover password and code login, one-key and automatic login, profile
 * and password changes, push registration, crash and usage reports, and phone checks. Each method
 * checks connectivity through NetUtils and, when offline, calls onFail(401, ...) without posting;
 * reportClient first rejects an empty module with code 1. The parameter map is then filled and
 * posted to baseUrl plus a /clt path. This goes through HttpHelper.post everywhere except
 * reportCrash, which uses postWithFile. Most calls also send MyApplication's uuid, some under
 * several keys at once.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.MD5;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关API
 */

public class UserApi {
    private static UserApi instance = null;
    private Context context;
    private String baseUrl;

    private UserApi(Context context){
        try {
            this.context = context;
            // Besides IOException, a NumberFormatException thrown in the try is also caught;
            // either way only the trace is printed and baseUrl stays null.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static UserApi getInstance(Context context){
        if (instance == null){
            // The application context is what is kept, so contexts passed on later calls are
            // ignored.
            instance =  new UserApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 登录
     * @param username      用户名
     * @param password      密码
     * @param cityId        城市id
     * @param avatar        头像
     * @param nickname      昵称
     * @param encryptPwd    加密后的密码
     * @param callback      回调
     */
    public void login(String username, String password, String cityId,
                              String avatar, String nickname,
                              String encryptPwd,String mobileType,ApiCallback callback) {
        // The uuid is read before the network test, so getUuid runs even when the call ends
        // offline with 401.
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("user.username", username);
        paramsmap.put("user.password", password);
        paramsmap.put("user.city", cityId);
        // The same uuid goes out twice, as user.imei among the user fields and as the top-level
        // uuid key.
        paramsmap.put("user.imei", uuid);
        paramsmap.put("user.avatar", avatar);
        paramsmap.put("user.nickname", nickname);
        // password and encryptPwd are both sent exactly as given; nothing is hashed or compared in
        // this method.
        paramsmap.put("user.encryptPwd",encryptPwd );
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/loginNew.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void oneKeyLogin(String token, ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("token", token);
        // mobileType is fixed to "0" and the uuid fills both uuid and imei, so only the token
        // comes from the caller.
        paramsmap.put("mobileType", "0");
        paramsmap.put("uuid", uuid);
        paramsmap.put("imei", uuid);
        String url = baseUrl+"/clt/oneKeyLogin.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 查找用户
     */
    public void findUser(String username,ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        String uuid = MyApplication.getInstance().getUuid();
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // Only the username and uuid are sent; the lookup carries no city or password.
        paramsmap.put("user.username", username);
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/findUser.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void changeUser(String userName,String nickName,String avatar,String ts,ApiCallback callback){
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("user.username",userName);
        paramsmap.put("user.nickname",nickName);
        paramsmap.put("user.avatar",avatar);
        // The ts argument is what fills user.city.
        paramsmap.put("user.city",ts);
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/changeUser.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void changePassword(String userName,String newPwd,String repeatPwd,ApiCallback callback){
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("user.username",userName);
        paramsmap.put("user.password",newPwd);
        // Nothing here compares repeatPwd with newPwd; both are forwarded as given.
        paramsmap.put("user.repeatPwd",repeatPwd);
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/changePwd.msp";
        HttpHelper.post(url, paramsmap,  callback);

    }

    public void validatePassword(String userName,String pwd,ApiCallback callback){
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("user.username",userName);
        paramsmap.put("user.password",pwd);
        // The single pwd fills both password and repeatPwd, so the two fields always match for
        // this endpoint.
        paramsmap.put("user.repeatPwd",pwd);
        paramsmap.put("uuid", uuid);

        String url = baseUrl+"/clt/validatePwd.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void getLoginCode(String userNo,String phoneNo,ApiCallback callback) {
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("username",userNo);
        // phoneNo is sent under the key "type", next to the account in "username".
        paramsmap.put("type", phoneNo);
        paramsmap.put("uuid", uuid);

        String url = baseUrl+"/clt/getCodeLoginCode.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }


    public void codeLogin(String name,String city,String avatar,String nickname,
                          String encryptPwd,String validateCode, ApiCallback callback) {
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("user.username",name);
        paramsmap.put("user.city", city);
        paramsmap.put("user.imei", uuid);
        paramsmap.put("user.avatar", avatar);
        paramsmap.put("user.nickname", nickname);
        paramsmap.put("user.encryptPwd", encryptPwd);
        // The same fields as login, except that validateCode replaces user.password; no password
        // is sent.
        paramsmap.put("validateCode",validateCode);
        paramsmap.put("uuid", uuid);

        String url = baseUrl+"/clt/codeLogin.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }


    public void reportCrash(final String errMsg, ApiCallback callback){
        MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if (!isNetAvailable) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<>();
        String url = baseUrl+"/clt/client_crash.msp";
        // errMsg never enters the map, which stays empty; it is handed to postWithFile as a
        // separate argument.
        HttpHelper.postWithFile(url, paramsmap,  callback, errMsg);
    }

    public void forgetPSW(String account,String imgCode,String password,String repeatPWD, ApiCallback callback) {
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if (!isNetAvailable) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("user.username", account);
        // imgCode is sent under validateCode, the key codeLogin also uses.
        paramsmap.put("validateCode", imgCode);
        // As in login, the uuid fills both user.imei and the top-level uuid key.
        paramsmap.put("user.imei", uuid);
        paramsmap.put("user.password", password);
        paramsmap.put("user.repeatPwd", repeatPWD);
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/forgetPwd.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void addPushUser(String username,String nickname,String channelId, String
       cityId,String version,ApiCallback callback){
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if (!isNetAvailable) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> paramsmap = new HashMap<String,String>();
        // The osType "0" and clientType "03" values are fixed.
        paramsmap.put("username",username);
        paramsmap.put("nickname",nickname);
        paramsmap.put("channelId",channelId);
        paramsmap.put("city",cityId);
        paramsmap.put("version",version);
        // Registration and removal post to the same pushUser_dealpushuser.msp path and differ in
        // operate_type: "add" here, "del" in removePushUser.
        paramsmap.put("osType","0");
        paramsmap.put("operate_type","add");
        paramsmap.put("clientType","03");
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/pushUser_dealpushuser.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void removePushUser(String username,String nickname,String channelId,String
            cityId, ApiCallback callback){
        String uuid = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if (!isNetAvailable) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String,String> paramsmap = new HashMap<String,String>();
        paramsmap.put("username",username);
        paramsmap.put("nickname",nickname);
        paramsmap.put("channelId",channelId);
        paramsmap.put("city",cityId);
        paramsmap.put("osType","0");
        // Removal also leaves out version and clientType, which registration sends.
        paramsmap.put("operate_type","del");
        paramsmap.put("uuid", uuid);
        String url = baseUrl+"/clt/pushUser_dealpushuser.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void reportClient(final String module, String extend_info, ApiCallback callback) {
        // Checked before the network test, so an empty or null module fails with code 1 even
        // offline, letting callers tell an argument error from the 401 no-network case.
        if(TextUtils.isEmpty(module)){
            callback.onFail(1, "参数错误");
            return;
        }
        String imei = MyApplication.getInstance().getUuid();
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if (!isNetAvailable) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // Gives 14 digits in the device's default time zone: year, then month, day, hour (0 to
        // 23), minute and second. A new formatter per call avoids sharing SimpleDateFormat, which
        // is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String clientStr = simpleDateFormat.format(new Date());

        MD5 md5 = new MD5();
        // enCode is derived from the very clientStr that is sent, with a fixed suffix appended
        // before hashing. Formatting the time a second time could cross a second boundary and
        // break the pairing.
        String string1 = clientStr + "wonderWcity";
        String enCode = md5.getMD5ofStr(string1);

        // Settings come from the private "HshConfigData" preferences file, read on every report
        // rather than cached.
        SharedPreferences spActivity = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);

        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("osVersion", Build.VERSION.RELEASE);
        paramsmap.put("module", module);
        paramsmap.put("extend_info", extend_info);
        paramsmap.put("clientStr", clientStr);
        paramsmap.put("enCode", enCode);
        // When nothing is saved, city falls back to a fixed city name and loginName to an empty
        // string.
        paramsmap.put("city", spActivity.getString("city", "合肥"));
        paramsmap.put("loginName", spActivity.getString("username", ""));
        // The uuid is sent twice, as WD_IMEI and as uuid.
        paramsmap.put("WD_IMEI", imei);
        paramsmap.put("uuid", imei);

        String url = baseUrl+"/clt/client_report.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }


    public void automaticLogin(ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<>();
        // The map stays empty, so no uuid or user field goes with this request.
        String url = baseUrl+"/clt/automaticLoginGetToken.msp";
        HttpHelper.post(url, paramsmap,  callback);
    }

    public void checkPhoneNumber(String phonenumber,  ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // The number is sent under "username" and no uuid is added.
        paramsmap.put("username", phonenumber);
        String url = baseUrl+"/clt/judgePhoneNoIsLegal.msp";
        HttpHelper.post(url, paramsmap, callback);
    }
}
