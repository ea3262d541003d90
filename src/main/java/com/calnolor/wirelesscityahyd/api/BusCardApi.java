/*
 * Sends bus-card recharge requests to the server named by the "URL" config attribute, through one
 * lazily created shared instance. Each method first checks the network, reporting code 401 to the
 * callback and returning if it is down. Otherwise it posts its arguments as a string map with
 * HttpHelper.post. The recharge calls form a sequence: a verification code, then a charge request,
 * then either a confirmation or a reversal, with recordException for an interrupted recharge.
 * confirmCharge and reverseCharge take serial numbers documented as returned by the earlier
 * request, but this class keeps no state between calls and enforces no order.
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
 *  公交卡服务
 */

public class BusCardApi {

    /**
     * Built on the first getInstance call; later calls return it unchanged and ignore their
     * context argument.
     */
    private static BusCardApi instance = null;

    private Context context;
    private String baseUrl;

    private BusCardApi(Context context ){
        try {
            this.context = context;
            // An IOException here is only printed, leaving baseUrl null while the instance is
            // still stored.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static BusCardApi getInstance(Context context){
        if (instance == null){
            // Unlike AccountApi, the context is kept as given, so whatever context arrives on the
            // first call is held for the life of the instance.
            instance = new BusCardApi(context);
        }

        return instance;
    }


    /**
     * 查询公用方法的接口
     */
    public void queryCommon(String title, String appId, final ApiCallback callback) {
        // When offline, onFail(401, ...) is called synchronously and no request is made; every
        // method in this class starts with the same check.
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        // The n value is the same fixed string on every call; only title and appId vary.
        params.put("n", "2002201");
        params.put("title", title);
        params.put("appId", appId);
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp", params, callback);
    }

    /**
     * 公交卡充值中断登记
     * @param orderNo 圈存交易订单号
     * @param amout 金额
     * @param type 类型
     * @param desc 说明
     * @param panId panId
     * @param mobile 手机号
     * @param rechargeTime 充值时间
     */
    public void recordException(String orderNo,String amout,String type,String desc,String panId,String mobile,
                                String rechargeTime,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        // Every argument goes into the map as given, so a null argument is stored as a null map
        // value rather than being dropped.
        params.put("orderNo", orderNo);
        params.put("amout", amout);
        params.put("type", type);
        params.put("desc", desc);
        params.put("panId", panId);
        params.put("mobile", mobile);
        params.put("rechargeTime", rechargeTime);
        HttpHelper.post(baseUrl + "/clt/busCard_recordException.msp", params, callback);
    }

    /**
     * hft mobile getVerifyCode 取验证码
     * @param mobile 公交卡充值手机号码
     * @param rechargeMoney 充值金额
     * @param city 城市名称
     * @param panId panId
     */
    public void getVerifyCode(String mobile, String rechargeMoney, String city, String panId, final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("mobile", mobile);
        params.put("rechargeMoney", rechargeMoney);
        params.put("city", city);
        // The IMEI is read from the application object at call time, so each request carries the
        // current value rather than one cached in this class.
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("panId", panId);
        HttpHelper.post(baseUrl + "/clt/busCard_HFTVerifyCode.msp", params, callback);
    }

    /**
     * hft mobile 公交卡充值请求接口,请求充值的流水号
     * @param mobile 公交卡充值手机号码
     * @param panId panId
     * @param userName
     * @param rechargeMoney 充值金额
     * @param balanceMoney 公交卡的原余额
     * @param loanNote 公交卡的贷记和消费情况说明
     * @param payMode 支付方式
     * @param serialNum 公交卡设备号
     * @param orderTime
     * @param userAccount 充值手机号码
     * @param orderNo 圈存交易订单号
     * @param city 城市名称
     */
    public void requestCharge(String mobile,String panId,String userName,String rechargeMoney,String balanceMoney,String loanNote,String payMode,String serialNum,
                              String orderTime,String userAccount,String orderNo,String city,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("mobile", mobile);
        params.put("panId", panId);
        params.put("userName", userName);
        params.put("rechargeMoney", rechargeMoney);
        params.put("balanceMoney", balanceMoney);
        params.put("loanNote", loanNote);
        params.put("payMode", payMode);
        params.put("serialNum", serialNum);
        params.put("orderTime", orderTime);
        params.put("userAccount", userAccount);
        params.put("orderNo", orderNo);
        // requestCharge also attaches the IMEI, while confirmCharge and reverseCharge do not;
        // those identify the transaction by mobile, panId and the serial numbers instead.
        params.put("imei", MyApplication.getInstance().getImei());
        params.put("city", city);
        HttpHelper.post(baseUrl + "/clt/busCard_HFTChargeRequest.msp", params, callback);
    }

    /**
     * hft mobile 公交卡充值确认接口
     * @param mobile 公交卡充值手机号码
     * @param panId panId
     * @param yRechargeTime 原充值时间
     * @param ySerialNumber 原充值请求返回的流水号
     * @param serialNumber 原充值请求返回的充值流水号
     * @param orderNo 圈存交易订单号
     */
    public void confirmCharge(String mobile,String panId,String yRechargeTime,String ySerialNumber,String serialNumber,String orderNo,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("mobile", mobile);
        params.put("panId", panId);
        // yRechargeTime, ySerialNumber and serialNumber are documented as values from the earlier
        // requestCharge reply and are passed through without any check here.
        params.put("yRechargeTime", yRechargeTime);
        params.put("ySerialNumber", ySerialNumber);
        params.put("serialNumber", serialNumber);
        params.put("orderNo", orderNo);
        HttpHelper.post(baseUrl + "/clt/busCard_HFTChargeConfirm.msp", params, callback);
    }

    /**
     * hft mobile 公交卡充值撤销接口
     * @param mobile 公交卡充值手机号码
     * @param panId panId
     * @param yRechargeTime 原充值时间
     * @param ySerialNumber 原充值请求返回的流水号
     * @param serialNumber 原充值请求返回的充值流水号
     * @param payMode 支付方式
     * @param orderId 圈存交易订单号
     * @param rechargeMoney 充值金额
     */
    public void reverseCharge(String mobile,String panId,String yRechargeTime,String ySerialNumber,String serialNumber,String payMode, String orderId, String rechargeMoney, final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        params.put("mobile", mobile);
        params.put("panId", panId);
        params.put("yRechargeTime", yRechargeTime);
        params.put("ySerialNumber", ySerialNumber);
        params.put("serialNumber", serialNumber);
        params.put("payMode", payMode);
        // The order number goes under the key orderId here, whereas requestCharge and
        // confirmCharge send it as orderNo.
        params.put("orderId", orderId);
        params.put("rechargeMoney", rechargeMoney);
        HttpHelper.post(baseUrl + "/clt/busCard_HFTChargeReversal.msp", params, callback);
    }

    /**
     * 取服务器时间
     */
    public void getTime(final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        // No parameters are needed, so an empty map is posted.
        Map params = new HashMap();
        HttpHelper.post(baseUrl + "/clt/busCard_getTime.msp", params, callback);
    }

    /**
     * 公交卡WAP充值支付
     */
    public void wapPay(String mobile,String rechargeMoney,final ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap();
        // Only the mobile number and amount are sent; unlike the HFT calls above, no panId or IMEI
        // is attached.
        params.put("mobile", mobile);
        params.put("rechargeMoney", rechargeMoney);
        HttpHelper.post(baseUrl + "/clt/busCard_WapPay.msp", params, callback);
    }

}
