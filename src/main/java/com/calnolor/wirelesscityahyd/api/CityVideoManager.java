/*
 * Wraps the city-video server calls (camera lists, playback, keep-alive, favourites and the city
 * list) as form posts through HttpHelper.post, each answering through the caller's ApiCallback.
 * The singleton reads baseUrl once from the config key "URL" on first use and keeps the
 * application context only for the connectivity check. Every method stops with code 401 on the
 * callback when the network is unavailable. Otherwise it builds a parameter map and posts it to a
 * path under baseUrl.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CityVideoManager {
	/**
	 * Built on the first getInstance call; the context passed to any later call is ignored.
	 */
	private static CityVideoManager instance = null;
	private Context context;
	private String baseUrl;

	private CityVideoManager(Context context) {
		try {
			this.context = context;
			// On IOException the trace is printed and baseUrl remains null, so request URLs then
			// begin with "null".
			baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static CityVideoManager getInstance(Context context) {
		if (instance == null) {
			instance = new CityVideoManager(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * 获取摄像头列表
	 * 
	 * */
	public void getDeviceList(String groupId, String cityCode,String userId, ApiCallback callback) {
		// The offline check returns before any map is built, so the callback receives only onFail
		// with 401.
		if(!NetUtils.isNetAvailable(context)){
         	 callback.onFail(401, "请检查网络是否可用");
  			return;
  		 }
		Map<String, String> params = new HashMap<>();
		params.put("groupId", groupId);
		 params.put("cityCode", cityCode);
		params.put("userId", userId);

		HttpHelper.post(baseUrl + "/clt/cityVideo_getDeviceList.msp", params,
				callback);

	}
	
	/**
	 * 获取景区摄像头列表
	 * 
	 * */
	public void getScenicDevices(String groupId,String userId, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
         	 callback.onFail(401, "请检查网络是否可用");
  			return;
  		 }
		Map<String, String> params = new HashMap<>();
		params.put("groupId", groupId);
		params.put("userId", userId);

		HttpHelper.post(baseUrl + "/clt/cityVideo_getScenicDevices.msp", params,
				callback);

	}

	/**
	 * 播放视频
	 *
	 * */
	public void playVideo(String devsn, String avfmt, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("devsn", devsn);
		params.put("avfmt", avfmt);

		HttpHelper.post(baseUrl + "/clt/cityVideo_playVideoNew.msp", params, callback);

	}

	/**
	 * 视频保活
	 *
	 * */
	public void keepAlive(String accessToken,String devsn, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<>();
		// The token goes out under the lowercase key accesstoken, while the method parameter is
		// named accessToken.
		params.put("accesstoken", accessToken);
		params.put("devsn", devsn);

		HttpHelper.post(baseUrl + "/clt/cityVideo_keepAliveNew.msp", params, callback);

	}

	/**
	 * 收藏
	 * 
	 * */
	public void collectDevice(String devsn,String userid, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("devsn", devsn);
		// collectDevice and cancelCollect send the same devsn and userid pair; only the path
		// decides whether the favourite is added or removed.
		params.put("userid", userid);
		HttpHelper.post(baseUrl + "/clt/cityVideo_collectDevice.msp", params, callback);
	}

	/**
	 * 取消收藏
	 * 
	 * */
	public void cancelCollect(String devsn,String userid, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("devsn", devsn);
		params.put("userid", userid);
		HttpHelper.post(baseUrl + "/clt/cityVideo_cancelCollect.msp", params, callback);
	}

	/**
	 * 查询收藏列表
	 * 
	 * */
	public void queryCollect(String userid, String groupId, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("userid", userid);
		params.put("groupId", groupId);
		HttpHelper.post(baseUrl + "/clt/cityVideo_queryCollect.msp", params, callback);
	}

	/**
	 * 查询城市列表
	 *
	 * */
	public void getCityList(ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
			callback.onFail(401, "请检查网络是否可用");
			return;
		}
		// An empty map is still passed, so the post carries no form fields.
		Map<String, String> params = new HashMap<>();
		HttpHelper.post(baseUrl + "/clt/cityVideo_getCityList.msp", params, callback);
	}

}
