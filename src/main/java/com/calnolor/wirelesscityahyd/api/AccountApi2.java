/*
 * Sends account-related POST requests: account lookup, data-plan account, two kinds of single
 * sign-on, mail count and share-activity info. Each goes to a path under a base URL read once from
 * the "URL" config attribute. Every method first checks connectivity and, when offline, reports
 * failure through the callback with code 401 without sending anything. Otherwise it builds a
 * parameter map and hands it to HttpHelper.post, which appends the shared device and login fields
 * and passes the response to the same callback. One instance per process is held in a static
 * field.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class AccountApi2 {

	private static AccountApi2 instance = null;
	private String baseUrl;
	private Context context;

	/**
	 * If reading the config throws IOException, baseUrl stays null and every request URL then
	 * begins with the text "null".
	 */
	private AccountApi2(Context context) {
		try {
			this.context = context;
			this.baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Lazily creates the single instance from the application context; contexts passed on later
	 * calls are ignored.
	 */
	public static AccountApi2 getInstance(Context context) {
		if (instance == null) {
			instance = new AccountApi2(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 获取账户信息
	 * 
	 * @param userName
	 * @param callback
	 */
	public void getAccount(String userName, ApiCallback callback) {
		// The 401 code is produced on the device, not returned by the server; HttpHelper.post
		// repeats the same check before sending.
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);

		HttpHelper.post(baseUrl + "/clt/getAccount.msp", params, callback);
	}

	/**
	 * 查询流量账户信息
	 * 
	 * @param callback
	 */
	public void getGprsAccountNew(ApiCallback callback) {

		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		// No caller parameters are sent, so the account is identified only by the common and login
		// fields that HttpHelper.post adds.
		Map<String, String> params = new HashMap<String, String>();
		HttpHelper.post(baseUrl + "/clt/getGPRSAccountNew.msp", params,
				callback);
	}

	/**
	 * 免登
	 * 
	 * @param mobileNum
	 * @param callback
	 */
	public void ssoLogin(String mobileNum, ApiCallback callback) {

		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobileNum", mobileNum);
		String url = "http://sso.example:8080/sp/B.jsp";
		// The back URL and session id are fixed values sent with every call, whatever mobile
		// number is given.
		params.put("backurl", url);
		params.put("sessionId", "131sdafswewerxcvetwerere121");
		HttpHelper.post(baseUrl + "/clt/SSOLogin.msp", params, callback);
	}
	
	/**
	 * 门户免登
	 * @param ssoId
	 * @param callback
	 */
	public void ssoLoginPortal(String ssoId, ApiCallback callback) {

		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("ssoId", ssoId);
		// Posts only the ssoId, to the portal path under /publish rather than the /clt path used
		// by ssoLogin.
		HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/SSOLogin.jsp", params, callback);
	}

	/**
	 * 获取邮件数量
	 * 
	 * @param phoneNo
	 * @param callback
	 */
	public void getMailNum(String phoneNo, ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNo", phoneNo);

		HttpHelper.post(baseUrl + "/clt/mail139_getMailNum.msp", params,
				callback);
	}

	/**
	 * 获取分享活动信息
	 * @param shareMoudelName
	 * @param shareGoodsId
	 * @param callback
	 */
	public void getShareActiveIn(String shareMoudelName, String shareGoodsId,
			ApiCallback callback) {

		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareMoudelName", shareMoudelName);
		params.put("shareGoodsId", shareGoodsId);

		HttpHelper.post(baseUrl + "/clt/shareRebate_getShareActiveIn.msp", params,
				callback);

	}
}
