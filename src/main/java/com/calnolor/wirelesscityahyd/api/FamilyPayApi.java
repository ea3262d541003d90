/*
 * Sends family-pay record, bill, reminder and payment requests to the server named by the "URL"
 * config attribute, through one lazily created shared instance that holds the application context
 * and that base URL. Every public method follows the same path: a NetUtils connectivity check that
 * ends in onFail(401, ...) when offline, then a fresh parameter map, then HttpHelper.post with
 * baseUrl plus a fixed path. Most calls also add the uuid from MyApplication under the key "imei";
 * getAppDiscount, getCountiesByCity and getShieldBusiness do not. No field changes after
 * construction, so the methods can be called in any order.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 亲情付接口
 */
public class FamilyPayApi {
    /**
     * Set by the first getInstance call and never cleared, so one instance serves the whole
     * process.
     */
    private static FamilyPayApi instance = null;
    private Context context;
    private String baseUrl;

    private FamilyPayApi(Context context){
        try {
            this.context = context;
            // A failed config read is only printed; baseUrl then stays null and every URL below
            // begins with the text "null".
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FamilyPayApi getInstance(Context context){
        if (instance == null){
            // Stores the application context, so later calls may pass any context; it is ignored
            // once the instance exists.
            instance =  new FamilyPayApi(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取亲情付列表
     */
    public void getFamilyRecord(String userName, String cityId, ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            // Offline, the callback gets code 401 at once and nothing is posted; every method in
            // this class uses the same code and message for that case.
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // Read on each call rather than kept in a field, so whatever getUuid returns at call time
        // is what goes out as imei.
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<>();
        // Keys must match what the server reads exactly; this class uses lowercase "username", not
        // the "userName" key of the app-list calls.
        paramsmap.put("username", userName);
        paramsmap.put("imei",uuid );
        paramsmap.put("city", cityId);
        String url = baseUrl+"/clt/queryFamilyPay_getFalimyRecord.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 新增一个亲情付
     */
    public void addFamilyRecord(String userName, String familyNum, String cityId,
                                String familyRemark,  String familyCityId,  ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("username",userName);
        paramsmap.put("imei", uuid);
        paramsmap.put("city", cityId);
        // familyNum travels under the key "familyName" here and in updateFamilyRecord.
        paramsmap.put("familyName", familyNum);
        paramsmap.put("remark", familyRemark);
        paramsmap.put("familyCity", familyCityId);

        // Add, update and delete differ only by the suffix after queryFamilyPay_ in the path.
        String url = baseUrl+"/clt/queryFamilyPay_addFalimyRecord.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 修改亲情付
     */
    public void updateFamilyRecord(String usernName, int id, String familyNum,
                                  String cityId, String phoneId, String familyRemark, String familyCityId,
                                   ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if (!isNetAvailable) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        // Capacity 0 only sets the starting table size; HashMap resizes on the first put, so the
        // seven entries below are all kept.
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("username",usernName );
        paramsmap.put("imei", uuid);
        paramsmap.put("city", cityId);
        paramsmap.put("familyName", familyNum);
        paramsmap.put("remark", familyRemark);
        paramsmap.put("familyCity", familyCityId);
        // The int becomes decimal text by concatenation: id 12 is sent as "12" and -1 as "-1". No
        // range check is made.
        paramsmap.put("familyIndex", id +"");
        String url = baseUrl+"/clt/queryFamilyPay_updateFalimyRecord.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 删除一个亲情付
     */
    public void deleteFamilyRecord(int id, String userName, String cityId,
                                   String  familyNum, ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("familyIndex", id+"");
        paramsmap.put("username", userName);
        paramsmap.put("familyName", cityId);
        paramsmap.put("imei", uuid);
        paramsmap.put("city", familyNum);
        String url = baseUrl+"/clt/queryFamilyPay_deleteFalimyRecord.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 查询账单汇总
     */
    public void queryBillAll(int id, String userName, String cityId,
                             String familyNum, ApiCallback callback){
        // Builds the same five keys from the same arguments as deleteFamilyRecord; only the
        // queryBillAll path suffix differs.
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("familyIndex", id +"");
        paramsmap.put("username", userName);
        paramsmap.put("familyName", cityId);
        paramsmap.put("imei", uuid);
        paramsmap.put("city", familyNum);
        String url = baseUrl+"/clt/queryFamilyPay_queryBillAll.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 查询账单提醒记录
     */
    public void getFamilyRemind(String userName, String familyIndex, String cityId,
                                ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // familyIndex is already a String here and is sent unchanged, so callers holding an int
        // must convert it themselves.
        paramsmap.put("familyIndex", familyIndex);
        paramsmap.put("username", userName);
        paramsmap.put("imei", uuid);
        paramsmap.put("city", cityId);
        String url = baseUrl+"/clt/queryFamilyPay_getFalimyRemind.msp";
        HttpHelper.post(url, paramsmap, callback);
    }


    /**
     * 查询明细账单
     */
    public void queryBill(int id, String userName, String cityId,
                          String familyNum, String countiesId, int operaType,
                          String timeType, String numTimeStart, String numTimeEnd,
                          ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // The first five entries repeat queryBillAll's keys and argument pairing; the five after
        // them belong only to the detailed bill query.
        paramsmap.put("familyIndex", id+"");
        paramsmap.put("username", userName);
        paramsmap.put("familyName", cityId);
        paramsmap.put("imei", uuid);
        paramsmap.put("city", familyNum);
        paramsmap.put("country", countiesId);
        // operaType is sent as text under "cmd"; for example, 3 becomes "3".
        paramsmap.put("cmd", operaType+"");
        paramsmap.put("type", timeType);
        // The start and end strings go out as given; nothing here checks their format or that
        // start comes before end.
        paramsmap.put("businessNum", numTimeStart);
        paramsmap.put("yBusinessNum",numTimeEnd );
        String url = baseUrl+"/clt/queryFamilyPay_queryBill.msp";
        HttpHelper.post(url, paramsmap, callback);
    }


    /**
     * 删除账单提醒记录
     */
    public void deleteFamilyRemind(String userName, String mobileNo,
                                   String familyIndex, String city,
                                   ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        String uuid = MyApplication.getInstance().getUuid();
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("username", userName);
        paramsmap.put("imei", uuid);
        paramsmap.put("city", city);
        // This call sends no familyIndex key; its values travel as type and businessNum.
        paramsmap.put("type", mobileNo);
        paramsmap.put("businessNum", familyIndex);
        String url = baseUrl+"/clt/queryFamilyPay_deleteFalimyRemind.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 缴费接口
     */
    public void jxtPay(String payMode,String id, String cityId,
                       String familyNum,String mobileNo,String paidMoney, String countiesId,
                       ApiCallback callback){
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // jxtPay and jxtPayWithCustomer post to the same jxtTwPay.msp path. This variant sends
        // eight fields including orgNo; the other drops orgNo and adds phoneNo and custName.
        paramsmap.put("payMode", payMode);
        paramsmap.put("businessNum", id);
        paramsmap.put("city", cityId);
        paramsmap.put("type", familyNum);
        paramsmap.put("mobile",mobileNo );
        String uuid = MyApplication.getInstance().getUuid();
        paramsmap.put("imei", uuid);
        // paidMoney is passed through as text with no parsing, rounding or sign check, so any
        // amount validation has to happen before this call.
        paramsmap.put("amount", paidMoney);
        paramsmap.put("orgNo", countiesId);

        String url = baseUrl+"/clt/jxtTwPay.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 缴费接口，附带号码与客户名称
     */
    public void jxtPayWithCustomer(String payMode,String id, String cityId,
                                   String familyNum,String mobileNo,String paidMoney,
                                   String operatorId, String countiesName,
                                   ApiCallback callback) {


        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("payMode", payMode);
        paramsmap.put("businessNum", id);
        paramsmap.put("city", cityId);
        paramsmap.put("type", familyNum);
        paramsmap.put("mobile",mobileNo );
        String uuid = MyApplication.getInstance().getUuid();
        paramsmap.put("imei", uuid);
        paramsmap.put("amount", paidMoney);

        // operatorId is sent as phoneNo and countiesName as custName.
        paramsmap.put("phoneNo",operatorId);
        paramsmap.put("custName", countiesName);
        String url = baseUrl+"/clt/jxtTwPay.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 获取应用优惠信息
     */
    public void getAppDiscount(String appid, String userNo, String phoneNo,
                               String cityName, ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // Only the four caller values are sent, with no imei, to a .jsp page under
        // /publish/clt/resource/portal/v1 rather than a /clt .msp action.
        paramsmap.put("appId", appid);
        paramsmap.put("payType", userNo);
        paramsmap.put("nature", phoneNo);
        paramsmap.put("moduleType", cityName);

        String url = baseUrl+"/publish/clt/resource/portal/v1/appDiscount.jsp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 根据账单类型查询账单记录
     */
    public void getFamilyRemindHistoryByType(String userName,
                                             String mobileNo, String cityId, String familyNum, ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        paramsmap.put("username", userName);
        paramsmap.put("familyIndex", mobileNo);
        paramsmap.put("city", cityId);
        paramsmap.put("type", familyNum);
        String uuid = MyApplication.getInstance().getUuid();
        // The uuid is put last here, but HashMap keeps no insertion order, so where this put sits
        // has no effect on which fields are sent.
        paramsmap.put("imei", uuid);

        String url = baseUrl+"/clt/queryFamilyPay_getFalimyRemindHisbyType.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 获取城市区县信息
     */
    public void getCountiesByCity(String cityId, ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> paramsmap = new HashMap<String, String>(0);
        // The single "city" key is all this lookup sends; no user name or imei is included.
        paramsmap.put("city", cityId);

        String url = baseUrl+"/clt/CityCounties_getCountiesByCity.msp";
        HttpHelper.post(url, paramsmap, callback);
    }

    /**
     * 获取屏蔽业务列表
     */
    public void getShieldBusiness(ApiCallback callback) {
        boolean isNetAvailable = NetUtils.isNetAvailable(context);
        if(!isNetAvailable){
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // The map stays empty but is still passed, so HttpHelper.post receives no parameters for
        // this request.
        Map<String, String> paramsmap = new HashMap<String, String>(0);

        String url = baseUrl+"/clt/CityCounties_getShieldBusiness.msp";
        HttpHelper.post(url, paramsmap, callback);
    }
}
