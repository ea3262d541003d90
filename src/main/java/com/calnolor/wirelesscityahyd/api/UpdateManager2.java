/*
 * Sends two update queries with the OkHttpUtils GET builder instead of HttpHelper.post, passing
 * the caller's ApiCallback directly to execute. Both attach the app version from AppUtils and
 * HttpHelper.channel. checkUpdate also sends clientName and the MyApplication uuid.
 * checkPrivateUpdate instead sends appNumber, identify and osVersion.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton for update checks; both checks call the portal (baseUrl) over GET.
 */
public class UpdateManager2 {
	private static UpdateManager2 instance = null;

	private Context context;

	private String baseUrl;

	private UpdateManager2(Context context) {
		try {
			this.context = context;

			baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static UpdateManager2 getInstance(Context context) {
		if (instance == null) {
			// The context is stored as passed, not converted to its application context, and only
			// the first call's context is kept.
			instance = new UpdateManager2(context);
		}

		return instance;
	}

	/**
	 * 检查更新
	 * 
	 * clientName:客户类型
	 * WD_VERSION:当前应用版本号
	 * 
	 * */
	public void checkUpdate(String clientName, ApiCallback callback) {
		if(!NetUtils.isNetAvailable(context)){
   		 callback.onFail(401, "请检查网络是否可用");
  			return;
  		 }
		
		Map<String, String> params = new HashMap<>();
		params.put("clientName", clientName);
		// checkUpdate sends the device uuid; checkPrivateUpdate below does not.
		params.put("WD_UUID", MyApplication.getInstance().getUuid());
		params.put("WD_VERSION", AppUtils.getVersionName(context));
		params.put("WD_CHANNEL", HttpHelper.channel);

		// The query carries uuid, version and channel.
		OkHttpUtils.get().url(baseUrl + "/noAuth/update.msp").params(params).build().execute(callback);
	}
    /**
     * 检查私有更新
     *
     * WD_VERSION:当前应用版本号
     *
     * */
    public void checkPrivateUpdate(String appNumber, String identify, String osVersion,  ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		}

        Map<String, String> params = new HashMap<>();
        params.put("WD_VERSION", AppUtils.getVersionName(context));
        params.put("appNumber", appNumber);
        params.put("identify", identify);
        params.put("osVersion", osVersion);
        params.put("WD_CHANNEL", HttpHelper.channel);

        // The params map becomes the query string of the GET to the updatePrivate path under
        // baseUrl.
        OkHttpUtils.get().url(baseUrl + "/noAuth/updatePrivate.msp").params(params).build().execute(callback);
    }
}
