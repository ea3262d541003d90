/*
 * Sends meal-card balance and recharge requests to paths under the configured "URL" base through
 * one lazily created instance. Each method checks connectivity first and, when offline, fails with
 * code 401 through the callback. Otherwise it posts its parameters with HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 饭卡充值相关接口
 */
@SuppressWarnings("ALL")
public class MealCardApi {
	private static MealCardApi instance = null;
	private String baseUrl;
	private Context context;

	/**
	 * 返回实例对象
	 */
	public static MealCardApi getInstance(Context context) {
		// The context from the first call is stored as given; contexts from later calls are
		// ignored.
		if (null == instance) {
			instance = new MealCardApi(context);
		}
		return instance;
	}

	/**
	 * 私有构造方法
	 *
	 * @param context
	 */
	private MealCardApi(Context context) {
		// On an IOException, baseUrl stays null and request URLs begin with "null".
		try {
			this.context = context;
			baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
		} catch (IOException e1) {

			e1.printStackTrace();
		}
	}

	/**
	 * 饭卡查询接口
	 *
	 * @param bussinessNum
	 * @param userName
	 * @param callback
	 */
	public void getBalance(String bussinessNum, String userName,
			ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		// The bussinessNum argument is sent under the key "businessNum".
		params.put("businessNum", bussinessNum);

		HttpHelper.post(baseUrl + "/clt/MealCard_getBalance.msp", params,
				callback);
	}

	/**
	 * 饭卡充值
	 *
	 * @param payMode
	 * @param businessNum
	 * @param userMobile
	 * @param userName
	 * @param imei
	 * @param amount
	 * @param callback
	 */
	public void recharge(String payMode, String businessNum, String userMobile,
			String userName, String imei, String amount, ApiCallback callback) {
		if (!NetUtils.isNetAvailable(context)) {
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("payMode", payMode);
		params.put("businessNum", businessNum);
		params.put("userMobile", userMobile);
		params.put("userName", userName);
		params.put("imei", imei);
		// amount is passed through as text, with no check of its format or range here.
		params.put("amount", amount);
		HttpHelper.post(baseUrl + "/clt/MealCard_reCharge.msp", params,
				callback);
	}
}
