/*
 * Handles user points: balance lookup, the recharge-card types available for points, the exchange
 * itself, sending the exchange verification SMS, the data-plan account and the exchange on/off
 * switch. A single lazily created instance posts to paths under the configured "URL" base through
 * HttpHelper.post. Before each request it checks connectivity, and when offline it reports code
 * 401 through the callback.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 积分相关接口
 */
@SuppressWarnings("ALL")
public class ScoreApi {
	private static ScoreApi instance = null;
	private String baseUrl;
	private Context context;

	/**
	 * 返回实例对象
	 */
	public static ScoreApi getInstance(Context context) {
		// The first caller's context is stored directly; contexts from later calls are ignored.
		if (null == instance) {
			instance = new ScoreApi(context);
		}
		return instance;
	}

	/**
	 * 私有构造方法
	 *
	 * @param context
	 */
	private ScoreApi(Context context) {
		// On an IOException, baseUrl stays null and request URLs begin with "null".
		try {
			this.context = context;
			baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 查询积分
	 *
	 * @param phoneNo
	 * @param callback
	 */
	public void queryScore(String phoneNo, ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNo", phoneNo);
		HttpHelper.post(baseUrl + "/clt/score_queryUserJF.msp", params,
				callback);
	}

	/**
	 * 积分兑换充值卡类型查询
	 *
	 * @param phoneNo
	 * @param callback
	 */
	public void queryScoreByCoupon(String phoneNo, ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// eleVolume is always "1"; only the phone number varies between calls.
		params.put("eleVolume", "1");
		params.put("phoneNo", phoneNo);
		HttpHelper.post(baseUrl + "/clt/score_queryJFByCoupon.msp", params,
				callback);
	}

	/**
	 * 用户积分兑换
	 *
	 * @param validateCode
	 * @param faceValue
	 * @param useScore
	 * @param phoneNo
	 * @param callback
	 */
	public void exchangeScore(String validateCode,
			String faceValue, String useScore,
			String phoneNo, ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		// All four values are sent as given, with no local validation.
		params.put("faceValue", faceValue);
		params.put("useScore", useScore);
		params.put("phoneNo", phoneNo);
		params.put("validateCode", validateCode);

		HttpHelper.post(baseUrl + "/clt/score_exchangeJFNew.msp", params,
				callback);
	}

	/**
	 * 短信验证码下发
	 *
	 * @param callback
	 */
	public void sendExchangeVerifyCode(ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		// An empty map is passed, so the only data sent are the device and login fields that
		// HttpHelper.post fills in.
		Map<String, String> params = new HashMap<String, String>();
		HttpHelper.post(baseUrl + "/clt/score_sendJfdhVerifyCode.msp", params,
				callback);
	}

	/**
	 * 查询流量账户信息
	 *
	 * @param callback
	 */
	public void getGprsAccount(ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// Posts to a different path than AccountApi2.getGprsAccountNew, though neither sends
		// caller parameters.
		HttpHelper.post(baseUrl + "/clt/getGPRSAccountFreshNew.msp", params,
				callback);
	}

	/**
	 * 获取积分兑换开关
	 *
	 * @param callback
	 */
	public void getScoreSwitch(ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		HttpHelper.post(baseUrl + "/clt/score_getScoreSwitch.msp", params,
				callback);
	}
}
