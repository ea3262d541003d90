/*
 * Wraps the traffic-violation, vehicle-membership and related portal endpoints behind one shared
 * instance whose server root is read from the "URL" config attribute. Each public method follows
 * the same path: check the network, and if it is unavailable call the callback's onFail with code
 * 401 and a fixed message and stop; otherwise build a string map of form parameters and pass it,
 * with the endpoint path appended to baseUrl, to HttpHelper.post, which receives the caller's
 * callback. getInstance must be called before any request method, and the callback gets exactly
 * one outcome from the network check or from HttpHelper.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IllegalQueryService {

    /**
     * Lazily created on the first getInstance call and then reused for the life of the process.
     */
    private static IllegalQueryService instance = null;
    /**
     * Holds the application context rather than the caller's, so the long-lived singleton keeps no
     * reference to an Activity; it is used only for the network checks.
     */
    private Context context;
    /**
     * Read once in the constructor; if the config read throws IOException, the trace is printed
     * and this keeps its default null, which is then concatenated into every request URL.
     */
    private String baseUrl;

    private IllegalQueryService(Context ctx){
        try {
            this.context = ctx.getApplicationContext();
            baseUrl = ConfigUtils.getInstance(ctx).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Context passed on the very first call is used; on later calls the ctx argument is
     * ignored.
     */
    public static IllegalQueryService getInstance(Context ctx){
        if(instance == null){
            instance = new IllegalQueryService(ctx);
        }
        return instance;
    }

    /**banner图
     * @param callback
     */
    public void getBannerList(ApiCallback callback){
        // When the network check fails, the request is never sent and onFail(401, ...) is the only
        // callback the caller receives.
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

         // The appId value is fixed here, so every caller gets the banner list for the same
         // portal.
         Map<String, String> params = new HashMap<String, String>();
        params.put("appId", "violateRegulationsQuery");
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp", params, callback);

    }


    /**违章查询
     * 不需要参数
     * @param callback
     */
    public void getConfiscatedIllegal(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // The map is sent empty because this endpoint takes no parameters; it is still passed so
        // HttpHelper.post gets a non-null map.
        Map<String, String> params = new HashMap<String, String>();

        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/confiscatedIllegal.jsp", params, callback);

    }

    /**违法查询
     *
     * @param cityCode 城市编码
     * @param callback
     */
    public void getIllegalDeviceList(String cityCode,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("cityCode", cityCode);
        HttpHelper.post(baseUrl + "/clt/illegal_getIllegalDeviceList.msp", params, callback);

    }

    /**交通罚款
     * 来源类型固定为2
     * @param callback
     */
    public void getTrafficUrl(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The source type is always "2"; callers cannot choose another value.
        params.put("sourceType", "2");
        HttpHelper.post(baseUrl + "/clt/trafficPayment_getTrafficUrl.msp", params, callback);
    }


    /**验证
     * @param userName 用户名
     * @param licence  车牌号
     * @param type     车牌类型
     * @param frameNumber 车架号
     * @param callback
     */
    public void verifyLicence(String userName,String licence,String type,String frameNumber,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // Parameter keys must match the server's names exactly; values are put as given, with no
        // trimming or checks for null or empty.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("licence", licence);
        params.put("type", type);
        params.put("frameNumber", frameNumber);
        HttpHelper.post(baseUrl + "/clt/Traffic_verifyLicence.msp", params, callback);
    }

    /**createPayment
     * @param userName 用户名
     * @param licence 车牌号
     * @param type 车牌类型
     * @param frameNumber 车架号
     * @param money 缴纳金钱
     * @param payMode 支付方式
     * @param callback
     */

    public void createPayment(String userName,String licence,String type,String frameNumber,String money,String payMode,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // The same four vehicle fields as verifyLicence, plus money and payMode, which are passed
        // through as strings unchanged (for example "100" is sent as "100").
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("licence", licence);
        params.put("type", type);
        params.put("frameNumber", frameNumber);
        params.put("money",     money);
        params.put("payMode", payMode);
        HttpHelper.post(baseUrl + "/clt/Traffic_payCreate.msp", params, callback);
    }

    /**queryMemberCars
     * @param userName 用户名
     * @param callback
     */
    public void queryMemberCars(String userName,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // The user name is the only key the server uses to pick which member cars to return.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/Traffic_queryMemCars.msp", params, callback);
    }

    /**queryDutyIllegal
     * @param userName 用户名
     * @param callback
     */
    public void queryDutyIllegal(String userName,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // The request is keyed only by userName; the server decides which violation records belong
        // to that user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        HttpHelper.post(baseUrl + "/clt/Traffic_queryDutiIllegal.msp", params, callback);
    }


    /**queryTypeCars
     *
     * @param callback
     */
    public void queryTypeCars(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // Sent with an empty parameter map, so the result does not depend on the current user.
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/Traffic_queryTypeCars.msp", params, callback);
    }


    /**deleteMembership
     * @param userName 用户名
     * @param licence 车牌号
     * @param callback
     */
    public void deleteMembership(String userName,String licence,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // Membership is deleted by the pair of userName and licence, with no plate type or frame
        // number.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("licence", licence);
        HttpHelper.post(baseUrl + "/clt/Traffic_membershipDelete.msp", params, callback);
    }


    /**获取车友app服务
     * @param callback
     */
    public void getCarFriendService(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // No parameters are needed; the endpoint sits under the same portal resource path as the
        // banner list.
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/CarFriendServiceAppJk.jsp", params, callback);
    }


    /**接口名称 获取特权信息接口
     * 无需参数
     * @param callback
     */
    public void getVipPowerCount(ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // The request carries no parameters, so the server answers the same way for every caller.
        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.post(baseUrl + "/clt/helifeVip_getVipPowerCount.msp", params, callback);
    }



    /**会员开通
     *
     * @param userName 用户名
     * @param licence 车牌号
     * @param type 车牌类型
     * @param frameNumber 车架号
     * @param callback
     */
    public void createMembership(String userName,String licence,String type,String frameNumber,ApiCallback callback){
        if(!NetUtils.isNetAvailable(context)){
            callback.onFail(401,"请检查网络是否可用");
            return;
        }

        // Takes the same four fields that verifyLicence sends; the two calls are independent here,
        // and this one does not run the check itself.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("licence", licence);
        params.put("type", type);
        params.put("frameNumber", frameNumber);

        HttpHelper.post(baseUrl + "/clt/Traffic_membershipCreate.msp", params, callback);
    }



}
