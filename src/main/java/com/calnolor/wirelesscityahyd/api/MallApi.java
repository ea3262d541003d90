/*
 * Wraps the mall, coupon, shopping-cart, order and special-offer endpoints behind one lazily
 * created instance; the base URL is read from configuration once in the constructor and shared by
 * every request. Every method follows the same pattern: a network check that, on failure, calls
 * onFail with code 401 and a fixed message and returns without sending; otherwise a new parameter
 * map is filled from the arguments and passed with the full URL and the callback to
 * HttpHelper.post. Three methods also read the "HshConfigData" preferences for the user name or
 * city id instead of taking them as arguments.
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
 * Holds no per-request state; the instance, context and base URL are the only fields, and each is
 * set once.
 */
public class MallApi {
    private static MallApi instance = null;
    /**
     * The context passed to the first getInstance call, used by every network check and preference
     * read.
     */
    private Context context;
    /**
     * Read once; every request URL is this value followed by a fixed path.
     */
    private String baseUrl;

    private MallApi(Context context) {
        try {
            this.context = context;
            // An IOException from the configuration lookup is printed and swallowed, leaving
            // baseUrl at its null default while the instance is still created.
            this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MallApi getInstance(Context context) {
        if (instance == null) {
            // The context is stored as passed; the first call's context is kept for all later
            // calls.
            instance = new MallApi(context);
        }
        return instance;
    }

    /**
     * 获得掌上配送电子券列表
     */
    public void getBoxCoupons(ApiCallback callback) {
        // The check comes first, so when it fails no map is built, HttpHelper is not called, and
        // onFail runs directly inside this method.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // An empty map is passed because this request takes no arguments.
            HttpHelper.post(baseUrl + "/clt/elec_getBoxElecCoupon.msp", params, callback);
        }
    }

    /**
     * 获取商圈业态类型
     */
    public void getTradeAreaTypes(String parentId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // The argument goes out under "parentID" with an upper-case ID, as in
            // getNearTradeAreaTypes; the two methods differ only in path.
            params.put("parentID", parentId);
            HttpHelper.post(baseUrl + "/clt/elec_getTradeAreaTypes.msp", params, callback);
        }
    }

    /**
     * 获取商圈门店业态类型
     */
    public void getNearTradeAreaTypes(String parentId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("parentID", parentId);
            HttpHelper.post(baseUrl + "/clt/mer_getNearTradeAreaTypes.msp", params, callback);
        }
    }

    /**
     * 获取商圈排序方式
     */
    public void getTradeAreaSort(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            HttpHelper.post(baseUrl + "/clt/elec_getTradeAreaSort.msp", params, callback);
        }
    }

    /**
     * 获取排行信息
     */
    public void getRankInfo(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // No parameters are sent for the rank info request.
            HttpHelper.post(baseUrl + "/clt/mer_getRankInfo.msp", params, callback);
        }
    }

    /**
     * 获取掌上配送、掌生活电子券信息
     */
    public void getElecCoupons(String limit, String start, String keyword,
                             String type, String sort, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // All five paging and filter values are passed through as strings unchanged; limit and
            // start are not validated here.
            params.put("limit", limit);
            params.put("start", start);
            params.put("keyword", keyword);
            params.put("type", type);
            params.put("sort", sort);
            HttpHelper.post(baseUrl + "/clt/elec_getElecCoupon.msp", params, callback);
        }
    }

    /**
     * 获取单个电子券详细信息
     */
    public void getElecCouponById(String elecCouponId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            SharedPreferences prefs = context.getSharedPreferences(
                    "HshConfigData", Context.MODE_PRIVATE);
            params.put("elecCouponID", elecCouponId);
            // The user name comes from the "HshConfigData" preferences rather than an argument; if
            // no "username" key is stored, an empty string is sent.
            params.put("userName", prefs.getString("username", ""));
            HttpHelper.post(baseUrl + "/clt/elec_getElecCouponByID.msp", params, callback);
        }
    }

    /**
     * 创建第三方在线支付订单
     */
    public void payElecCoupon(String elecCouponId, String num, String bankId,
                            String mobileId, String ipAddr, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // Keys use the server's casing: "elecCouponID", "bankid", "mobileid" and "Ipaddr"
            // differ in case from the argument names.
            params.put("elecCouponID", elecCouponId);
            params.put("num", num);
            params.put("bankid", bankId);
            params.put("mobileid", mobileId);
            params.put("Ipaddr", ipAddr);
            HttpHelper.post(baseUrl + "/clt/elec_elecCouponPayLast.msp", params, callback);
        }
    }

    /**
     * 掌上快递创建订单
     */
    public void payElecCouponWithAddress(String elecCouponId, String num, String bankId,
                                       String mobileId, String ipAddr, String address,
                                       ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("elecCouponID", elecCouponId);
            params.put("num", num);
            params.put("bankid", bankId);
            params.put("mobileid", mobileId);
            params.put("Ipaddr", ipAddr);
            // address is the only extra key compared with payElecCoupon; both methods post to the
            // same path.
            params.put("address", address);
            HttpHelper.post(baseUrl + "/clt/elec_elecCouponPayLast.msp", params, callback);
        }
    }

    /**
     * 从服务器获取订单
     */
    public void getOrderList(String limit, String start, String mobile,
                           int searchType, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("limit", limit);
            params.put("start", start);
            // The user's mobile number is sent under the key "mobile".
            params.put("mobile", mobile);
            // The int search type becomes the "flag" string by concatenation, so a searchType of 2
            // is sent as "2" and a negative value keeps its minus sign.
            params.put("flag", "" + searchType);
            HttpHelper.post(baseUrl + "/clt/elec_getOrderListNew.msp", params, callback);
        }
    }

    /**
     * 获取商圈订单明细
     */
    public void getOrderDetail(String orderId, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("orderid", orderId);
            HttpHelper.post(baseUrl + "/clt/elec_getOrderDetailNew.msp", params, callback);
        }
    }

    /**
     * 获取悦享掌生活商圈推荐
     */
    public void getOnLineMall(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "HshConfigData", Context.MODE_PRIVATE);
            Map<String, String> params = new HashMap<>();
            // The city id is read from preferences at call time, so a value saved there takes
            // effect on the next call; "2002151" is used when none is stored.
            params.put("cityId", prefs.getString("cityId", "2002151"));
            // This path sits under /publish/clt/resource/portal rather than /clt, as do
            // getHotActivities and getTradingAreaSso.
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/onLineMallMore.jsp",
                    params, callback);
        }
    }

    /**
     * 获取精彩活动
     */
    public void getHotActivities(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            SharedPreferences prefs = context.getSharedPreferences(
                    "HshConfigData", Context.MODE_PRIVATE);
            Map<String, String> params = new HashMap<>();
            // Same preference lookup and default as getOnLineMall; only the path differs.
            params.put("cityId", prefs.getString("cityId", "2002151"));
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/hotActivityMore.jsp",
                    params, callback);
        }
    }

    /**
     * Posts the merchant id and page values to the special-map query; pageNum and pageSize are
     * forwarded as strings without checks.
     */
    public void getSpecialMap(String merId, String pageNum, String pageSize,
                            ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("merId", merId);
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            HttpHelper.post(baseUrl + "/clt/spe_querySpecialMap.msp", params, callback);
        }
    }

    /**
     * 根据优惠券查询适用商户
     */
    public void getShopsByVoucher(String voucherId, String specialId, String lat,
                                String lon, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // The key string "vourcherId" is sent exactly as written; changing it changes the
            // request the server receives.
            params.put("vourcherId", voucherId);
            params.put("specialId", specialId);
            // lat and lon are plain strings, so their format is whatever the caller supplies.
            params.put("lat", lat);
            params.put("lon", lon);
            HttpHelper.post(baseUrl + "/clt/spe_queryShopsByVoucher.msp", params, callback);
        }
    }

    /**
     * 领取优惠券
     */
    public void getVoucher(String num, String customeId, String specialId,
                         ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("num", num);
            // The user identifier is sent under "customeId", the same key getUserSpecials uses.
            params.put("customeId", customeId);
            params.put("specialId", specialId);
            HttpHelper.post(baseUrl + "/clt/spe_getVoucher.msp", params, callback);
        }
    }

    /**
     * 查询全部优惠券
     */
    public void getAllSpecials(String category, String sort, String city,
                             String pageNum, String pageSize, String lon, String lat,
                             ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("category", category);
            params.put("sort", sort);
            // The city is taken from the caller's argument rather than from preferences.
            params.put("city", city);
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            params.put("lon", lon);
            params.put("lat", lat);
            HttpHelper.post(baseUrl + "/clt/spe_queryAllSpecialMap.msp", params, callback);
        }
    }

    /**
     * 查询用户、领取、分享的优惠券列表
     */
    public void getUserSpecials(String status, String pageNum, String pageSize,
                              String merId, String customeId,
                              ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // The status string is forwarded unchanged; this method does not interpret it.
            params.put("status", status);
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            params.put("merId", merId);
            params.put("customeId", customeId);
            HttpHelper.post(baseUrl + "/clt/spe_queryUserSpecialMap.msp", params, callback);
        }
    }

    /**
     * 附近商铺搜索及筛选功能
     */
    public void getShopsNearby(String lat, String lon, String type,
                             String rank, String shopName, String searchAll,
                             String city, String pageNum, String pageSize,
                             ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            // Nine values are sent, one key per argument; the order of the put calls has no effect
            // on a HashMap.
            Map<String, String> params = new HashMap<>();
            params.put("lat", lat);
            params.put("lon", lon);
            params.put("type", type);
            params.put("rank", rank);
            params.put("shopName", shopName);
            params.put("searchAll", searchAll);
            params.put("city", city);
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            HttpHelper.post(baseUrl + "/clt/mer_queryShopForNearByFilter.msp", params, callback);
        }
    }

    /**
     * 获得商圈免登陆链接地址
     */
    public void getTradingAreaSso(String ssoId, String mode, String t,
                                ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // The short key "t" is forwarded exactly as the caller passes it, along with ssoId and
            // mode.
            params.put("ssoId", ssoId);
            params.put("mode", mode);
            params.put("t", t);
            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/tradingAreaSSO.jsp",
                    params, callback);
        }
    }

    /**
     * 获得购物车商品总数
     */
    public void getShoppingCartTotal(String userName, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // The user name is an argument here, unlike getElecCouponById, which reads it from
            // preferences.
            params.put("userName", userName);
            HttpHelper.post(baseUrl + "/clt/shoppingCart_getShoppingCartTotal.msp",
                    params, callback);
        }
    }

    /**
     * 添加商品至购物车
     */
    public void addShoppingCart(String userName, String couponId, String price,
                              String buyNum, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userName", userName);
            // The coupon goes under "couponId" here, while the coupon detail and payment requests
            // use "elecCouponID".
            params.put("couponId", couponId);
            // Price and quantity travel as strings; no numeric parsing or range check happens
            // before posting.
            params.put("price", price);
            params.put("buyNum", buyNum);
            HttpHelper.post(baseUrl + "/clt/shoppingCart_addShoppingCart.msp",
                    params, callback);
        }
    }

    /**
     * 获得购物车列表
     */
    public void getShoppingCartList(String userName, String limit, String start,
                                  ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userName", userName);
            // Paging uses limit and start, the same pair as getElecCoupons and getOrderList, not
            // pageNum and pageSize.
            params.put("limit", limit);
            params.put("start", start);
            HttpHelper.post(baseUrl + "/clt/shoppingCart_getShoppingCartList.msp",
                    params, callback);
        }
    }

    /**
     * 批量删除购物车
     */
    public void deleteShoppingCarts(String ids, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // Several carts are removed in one request: ids is sent as a single string, so its
            // separator format is left to the caller.
            params.put("ids", ids);
            HttpHelper.post(baseUrl + "/clt/shoppingCart_deleteShoppingCarts.msp",
                    params, callback);
        }
    }

    /**
     * 减少购物车
     */
    public void reduceShoppingCart(String id, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            // Only the cart entry id is sent; the amount to reduce by is not a parameter of this
            // request.
            params.put("id", id);
            HttpHelper.post(baseUrl + "/clt/shoppingCart_reduceShoppingCart.msp",
                    params, callback);
        }
    }

    /**
     * 从购物车支付创建第三方在线支付订单接口
     */
    public void payElecCouponBatch(String elecCouponId, String num, String bankId,
                                 String mobileId, String ipAddr,
                                 ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("elecCouponID", elecCouponId);
            params.put("num", num);
            params.put("bankid", bankId);
            params.put("mobileid", mobileId);
            params.put("Ipaddr", ipAddr);
            // Same keys as payElecCoupon but posted to the batch path, so the id and num strings
            // are forwarded as the caller built them.
            HttpHelper.post(baseUrl + "/clt/elec_elecCouponPayBatch.msp", params, callback);
        }
    }

    /**
     * 从购物车支付掌上快递创建订单接口
     */
    public void payElecCouponBatchWithAddress(String elecCouponId, String num,
                                            String bankId, String mobileId,
                                            String ipAddr, String address,
                                            ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("elecCouponID", elecCouponId);
            params.put("num", num);
            params.put("bankid", bankId);
            params.put("mobileid", mobileId);
            params.put("Ipaddr", ipAddr);
            params.put("address", address);
            // Batch counterpart of payElecCouponWithAddress: identical keys, batch path.
            HttpHelper.post(baseUrl + "/clt/elec_elecCouponPayBatch.msp", params, callback);
        }
    }

    /**
     * Posts an order id with a cancellation cause; the order id uses the same lower-case "orderid"
     * key as getOrderDetail.
     */
    public void cancelOrders(String orderId, String cause, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("orderid", orderId);
            params.put("cause", cause);
            HttpHelper.post(baseUrl + "/clt/elec_cancelOrders.msp", params, callback);
        }
    }
}
