/*
 * Sends the live-list, add-collect and remove-collect requests as POSTs to paths under a base URL
 * read from the configuration key "URL". Each method first checks the network. If there is none,
 * it calls callback.onFail(401, message) at once and sends nothing; otherwise it hands the
 * callback to HttpHelper.post.
 */
package com.calnolor.wirelesscityahyd.activity.cellPhoneLive;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CellPhoneLiveApi {
    /**
     * Created lazily on the first getInstance call and then shared; it keeps the application
     * context, so holding it does not keep an activity alive.
     */
    private static CellPhoneLiveApi instance = null;
    private Context context;
    private String baseUrl;

    private CellPhoneLiveApi(Context context) {
        try {
            this.context = context;
            // If reading the configuration throws IOException, the error is printed and baseUrl
            // keeps its unset value.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CellPhoneLiveApi getInstance(Context context) {
        if (instance == null) {
            instance = new CellPhoneLiveApi(context.getApplicationContext());
        }

        return instance;
    }

    //列表展示
    public void fetchLiveList(final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<String, String>();

            HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/CellPhoneLiveInterface.jsp", params, callback);
        }
    }

    // 添加收藏
    public void saveCollect(String username, String contId, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", username);
            params.put("contid", contId);
            HttpHelper.post(baseUrl + "/clt/illegal_saveCollect.msp", params, callback);
        }
    }

    // 取消收藏
    public void delCollect(String username, String contId, final ApiCallback callback) {
        if (!NetUtils.isNetAvailable(context)) {
            callback.onFail(401, "请检查网络是否可用");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", username);
            params.put("contid", contId);
            HttpHelper.post(baseUrl + "/clt/illegal_delCollect.msp", params, callback);
        }

    }

}
