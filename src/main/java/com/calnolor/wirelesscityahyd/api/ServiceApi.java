/*
 * Sends wallet, bill, invite-friend and banner requests, following the same pattern as the portal
 * calls. One lazily created shared instance keeps the first caller's Context and the base URL read
 * from the "URL" configuration attribute. Most methods check the network, fill a string form map
 * and pass it, with the base URL plus a fixed path, to HttpHelper.post, reporting a missing
 * network as onFail 401. Several add the logged-in account from LoginHelper, and the two
 * invite-list methods flatten a list into one delimited string. submitSignedPost differs: it takes
 * a full URL, posts five signed fields with Apache HttpClient itself and answers through a
 * TextCallback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;
import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.LoginHelper;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 和包、账单与邀请好友相关接口
 */
public class ServiceApi {

    /**
     * Shared instance, set on the first getInstance call and returned unchanged afterwards.
     */
    private static ServiceApi instance = null;

    /**
     * Prefix for every HttpHelper request here; submitSignedPost does not use it and posts to its
     * own url. It stays unset if the config read throws.
     */
    private String baseUrl;

    /**
     * Context from the first getInstance call, used for the network checks and for reading the
     * logged-in account through LoginHelper.
     */
    private Context context;

    private ServiceApi(Context context) {
        try {
            this.context=context;
            // An IOException from the config read is printed and swallowed, so getInstance still
            // returns an instance.
            baseUrl= ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ServiceApi getInstance(Context context) {
        // Only the first call constructs, so the Context and URL chosen then are kept for the life
        // of the class.
        if (instance == null) {
            instance = new ServiceApi(context);
        }
        return instance;
    }

    public void checkHeBaoOpen(String mobile, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        HttpHelper.post(baseUrl + "/clt/hebao_ifOpenHeBao.msp", map, callback);
    }

    public void openHeBao(String mobile, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        HttpHelper.post(baseUrl + "/clt/hebao_openHeBao.msp", map, callback);
    }

    public void getBanks(String type, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        HttpHelper.post(baseUrl + "/clt/hebao_getBanks.msp", map, callback);
    }

    public void heBaoLogin(String type, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        HttpHelper.post(baseUrl + "/clt/hebao_heBaoLogin.msp", map, callback);
    }

    public void queryBalanceAndListCode(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // No form fields; the empty map is still passed along.
        HttpHelper.post(baseUrl + "/clt/hebao_queryBalanceAndListCode.msp", map, callback);
    }

    public void queryBalanceAndList(String code, String page, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        // Both values are forwarded as given. page is already a string here, unlike the int paging
        // in the bill queries.
        map.put("page", page);
        HttpHelper.post(baseUrl + "/clt/hebao_queryBalanceAndListNew.msp", map, callback);
    }

    public void queryBalanceAndListFresh( final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/hebao_queryBalanceAndListNewFresh.msp", map, callback);
    }

    /**
     * Unlike the other calls, this one runs postForm on the calling thread, so it blocks until the
     * HTTP exchange ends. onError is reached when the network is unavailable or the request fails.
     */
    public void submitSignedPost(String url, String accessToken, String mobile, String coopId, String sigVal, String reqTime, final TextCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onError("请检查网络是否可用");
            return;
        }

        // Arguments are reordered to match postForm's parameter list, which differs from this
        // method's own; swapping any two would send a value under the wrong field name.
        postForm(mobile, reqTime, coopId, accessToken, sigVal, url, callback);
    }

    // 同步提交表单，响应按 GBK 解码；非 200 或异常时回调 onError
    private void postForm(String mobile, String reqTime, String coopId, String accessToken, String sigVal, String url, final TextCallback callback) {
        // A new DefaultHttpClient is created on each call rather than reused.
        HttpClient httpClient = new DefaultHttpClient();
        // Collects the response body. readLine drops line breaks, so a body with the lines "a" and
        // "b" is delivered as "ab".
        StringBuilder builder = new StringBuilder();
        HttpPost httpPost = new HttpPost(url);
        // Field names are fixed upper-case keys, added to the list in the order MBL_NO, REQ_TM,
        // COOP_ID, ACCESS_TOKEN, SIG_VAL.
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("MBL_NO", mobile);
        BasicNameValuePair basicNameValuePair1 = new BasicNameValuePair("REQ_TM", reqTime);
        BasicNameValuePair basicNameValuePair2 = new BasicNameValuePair("COOP_ID", coopId);
        BasicNameValuePair basicNameValuePair3 = new BasicNameValuePair("ACCESS_TOKEN", accessToken);
        BasicNameValuePair basicNameValuePair4 = new BasicNameValuePair("SIG_VAL", sigVal);
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(basicNameValuePair);
        pairs.add(basicNameValuePair1);
        pairs.add(basicNameValuePair2);
        pairs.add(basicNameValuePair3);
        pairs.add(basicNameValuePair4);
        try {
            // Building the form entity can throw before any request is made; that case falls to
            // the outer catch and reports "请求失败".
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
            httpPost.setEntity(entity);
            HttpResponse response;
            try {
                // Failures from here on, including those thrown while reading the body, reach the
                // inner catch, so the outer catch only covers entity setup.
                response = httpClient.execute(httpPost);
                // Any status other than 200 is reported through onError.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = response.getEntity();
                    BufferedReader buffReader = new BufferedReader(
                            new InputStreamReader(resEntity.getContent(), "gbk"));
                    String strResult = "";
                    while ((strResult = buffReader.readLine()) != null) {
                        builder.append(strResult);
                    }
                    // onSuccess runs before the log line and on this same thread. If the callback
                    // throws, the catch below reports it through onError and nothing is logged.
                    callback.onSuccess(builder.toString());
                    Log.e("HTTP", "POST:" + builder);
                } else {
                    // The status code is appended to the message, so a 500 reply gives "请求失败：500".
                    callback.onError("请求失败：" + response.getStatusLine().getStatusCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onError("请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("请求失败");
        }
    }

    public void queryBillList(int pageSize, int pageNo, String type, String currDate, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        // The username is read from LoginHelper on each call instead of being passed in.
        String username = LoginHelper.getUserAccount(context);
        Map<String, String> map = new HashMap<>();
        // The ints become strings by concatenation, so pageSize 20 is sent as "20".
        map.put("pageSize", pageSize + "");
        map.put("pageNo", pageNo + "");
        map.put("username", username);
        map.put("type", type);
        map.put("currDate", currDate);
        HttpHelper.post(baseUrl + "/clt/myBill_queryBillList.msp", map, callback);
    }

    public void getOrderDetail(String id, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The id goes under the lower-case key orderid.
        map.put("orderid", id);
        HttpHelper.post(baseUrl + "/clt/elec_getOrderDetailNew.msp", map, callback);
    }

    public void getBillStatistics(String currDate, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        String username = LoginHelper.getUserAccount(context);
        Map<String, String> map = new HashMap<>();
        map.put("currDate", currDate);
        map.put("username", username);
        HttpHelper.post(baseUrl + "/clt/myBill_billStatistics.msp", map, callback);
    }

    public void queryCurMonthConsume(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/myBill_queryCurMonthConsume.msp", map, callback);
    }

    public void queryCurMonthProfit(int pageSize, int pageNo, String date, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        String username = LoginHelper.getUserAccount(context);
        Map<String, String> map = new HashMap<>();
        // The date parameter is sent as currDate, together with the current account and the paging
        // values converted to strings.
        map.put("currDate", date);
        map.put("username", username);
        map.put("pageSize", pageSize + "");
        map.put("pageNo", pageNo + "");
        HttpHelper.post(baseUrl + "/clt/myBill_queryCurMonthProfit.msp", map, callback);
    }

    public void hjbLogin(String clientUserId, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("clientUserId", clientUserId);
        HttpHelper.post(baseUrl + "/clt/hjbLogin.msp", map, callback);
    }

    public void getInviteNo(List<PhoneFriendInfo> list, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        // The logged-in account is sent as username, and the numbers joined below go in
        // inviteList.
        String mobile = LoginHelper.getUserAccount(context);
        String inviteList = "";
        // A null list, or one whose entries are all null or lack a phone number, leaves inviteList
        // as "", and it is still sent.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).getPhoneNumber())) {
                    if (!inviteList.equals("")) {
                        // Each new number goes in front, so the result is in reverse list order:
                        // numbers A, B, C give "C|B|A". Duplicate numbers are kept.
                        inviteList = list.get(i).getPhoneNumber() + "|" + inviteList;
                    } else {
                        inviteList = list.get(i).getPhoneNumber();
                    }
                }
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("username", mobile);
        map.put("inviteList", inviteList);
        HttpHelper.post(baseUrl + "/clt/invite_getInvateNo.msp", map, callback);
    }

    public void invitePeople(String invitedNo, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        String mobile = LoginHelper.getUserAccount(context);
        Map<String, String> map = new HashMap<>();
        // The logged-in account is sent as the inviter (inviteNo) and the argument as the invited
        // number (invitedNo).
        map.put("inviteNo", mobile);
        map.put("invitedNo", invitedNo);
        HttpHelper.post(baseUrl + "/clt/invite_invatePeople.msp", map, callback);
    }

    public void findInviteRecord(String state, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        String mobile = LoginHelper.getUserAccount(context);
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // state is forwarded as given, with the current account under mobile.
        map.put("state", state);
        HttpHelper.post(baseUrl + "/clt/invite_findInviteRecord.msp", map, callback);
    }

    public void getAwardInfo(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        HttpHelper.post(baseUrl + "/clt/invite_getAwardInfo.msp", map, callback);
    }

    public void invitePeoples(List<InviteState> list, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        // Unlike getInviteNo, this joins the numbers with commas and sends no account field.
        String mobile = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && !TextUtils.isEmpty(list.get(i).getInvateNo())) {
                    if (!mobile.equals("")) {
                        // Prepending reverses the order, so entries with numbers A, B give "B,A".
                        // Null entries and empty numbers are skipped.
                        mobile = list.get(i).getInvateNo() + "," + mobile;
                    } else {
                        mobile = list.get(i).getInvateNo();
                    }
                }
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("invitedNos", mobile);
        HttpHelper.post(baseUrl + "/clt/invite_invatePeoples.msp", map, callback);
    }

    public void getBannerList(String appId, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/bannerList.jsp", map, callback);
    }

    public void getHeBaoRedBills(int pageSize, int pageNo, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Paging ints are sent as strings, so pageNo 1 becomes "1".
        map.put("pageSize", pageSize + "");
        map.put("pageNo", pageNo + "");
        HttpHelper.post(baseUrl + "/clt/hebaoRedBill_getHeBaoRedBills.msp", map, callback);
    }

    public void bindCardOrder(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Sent with an empty form map.
        HttpHelper.post(baseUrl + "/clt/hebao_bindCardOrder.msp", map, callback);
    }

}
