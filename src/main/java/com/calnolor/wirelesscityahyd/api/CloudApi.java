/*
 * Wraps the network-disk server endpoints behind one shared object, so callers never build URLs or
 * form fields themselves. Each request method follows the same path: it asks NetUtils whether the
 * network is up, reports straight to the caller's ApiCallback when it is not, and otherwise fills
 * a string map and hands it to HttpHelper.post at baseUrl plus a fixed path. The context and base
 * URL are set once, when the single instance is built, and every request after that reuses them.
 * Results of the post reach the caller only through the callback it passed in.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网盘
 */
public class CloudApi {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CloudApi instance;
    private Context context;
    private String baseUrl;

    private CloudApi(Context context) {
        try {
            this.context = context;
            // The server root comes from the "URL" config attribute; if reading the config throws
            // IOException, the trace is printed and baseUrl stays null.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's context is used, because later calls return the existing instance and
     * ignore their argument.
     */
    public static CloudApi getInstance(Context context) {
        if (instance == null) {
            instance = new CloudApi(context);
        }
        return instance;
    }

    public void queryAccount(String phone, ApiCallback callback) {
        // Offline requests end here with onFail(401, a message asking the user to check the
        // network), and no parameters are built or posted.
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        // phoneNo is the field sent by every request method except getPortalNotice.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        String url = baseUrl + "/clt/heCloud_qryAccount.msp";
        HttpHelper.post(url, params, callback);
    }

    public void openAccount(String phone, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        String url = baseUrl + "/clt/heCloud_openAccount.msp";
        HttpHelper.post(url, params, callback);
    }

    /**
     * The paging bounds and the token are passed through as strings, unchanged, so the caller
     * decides their format.
     */
    public void getDiskList(String phone, String catalogID, String startNumber, String endNumber, String authToken, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        params.put("catalogID", catalogID);
        params.put("authToken", authToken);
        params.put("startNumber", startNumber);
        params.put("endNumber", endNumber);
        String url = baseUrl + "/clt/heCloud_getDisk.msp";
        HttpHelper.post(url, params, callback);
    }

    public void createFolder(String phone, String catalogName, String catalogID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        params.put("newCatalogName", catalogName);
        params.put("parentCatalogID", catalogID);
        // catalogType is always "0" for folders created through this method.
        params.put("catalogType", "0");
        String url = baseUrl + "/clt/heCloud_createFolder.msp";
        HttpHelper.post(url, params, callback);
    }

    public void deleteFolder(String phone, String catalogIDs, String contentIDs, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        // contentURLs is always sent empty; only the two ID strings given by the caller vary.
        params.put("contentURLs", "");
        params.put("catalogIDs", catalogIDs);
        params.put("contentIDs", contentIDs);
        String url = baseUrl + "/clt/heCloud_delFolder.msp";
        HttpHelper.post(url, params, callback);
    }

    public void renameFolder(String phone, String catalogName, String catalogID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        params.put("catalogName", catalogName);
        params.put("catalogID", catalogID);
        // contentIDs is sent empty, so this request carries only the catalog's ID and new name.
        params.put("contentIDs", "");
        String url = baseUrl + "/clt/heCloud_renameFolder.msp";
        HttpHelper.post(url, params, callback);
    }

    public void deleteCatalogContent(String phone, String contentID, String authToken, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        params.put("contentID", contentID);
        params.put("authToken", authToken);
        String url = baseUrl + "/clt/heCloud_delCatalogContent.msp";
        HttpHelper.post(url, params, callback);
    }

    /**
     * totalSize is a string, so the caller must convert the byte count before calling.
     */
    public void getUploadUrl(String phone, String totalSize, String parentCatalogID, String contentName, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        params.put("totalSize", totalSize);
        params.put("parentCatalogID", parentCatalogID);
        params.put("contentName", contentName);
        String url = baseUrl + "/clt/heCloud_getUploadUrl.msp";
        HttpHelper.post(url, params, callback);
    }

    public void getDownloadUrl(String phone, String contentID, ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", phone);
        params.put("contentID", contentID);
        String url = baseUrl + "/clt/heCloud_getDownloadUrl.msp";
        HttpHelper.post(url, params, callback);
    }

    /**
     * Needs no phone number; the three fixed fields are the whole request, posted under the
     * /publish path instead of /clt.
     */
    public void getPortalNotice(ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("n", "2002201");
        params.put("appId", "mySkyDrive");
        params.put("title", "我的网盘提示");
        String url = baseUrl + "/publish/clt/resource/portal/v1/heCommon.jsp";
        HttpHelper.post(url, params, callback);
    }
}
