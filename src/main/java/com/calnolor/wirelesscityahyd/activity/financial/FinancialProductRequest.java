/*
 * Posts the request for the financial product list through a lazily created singleton. The
 * constructor reads the base URL from the config attribute "URL". getInstance keeps one instance
 * built on the application context. requestProducts either reports a network failure to the
 * callback or posts a fixed appId to a path appended to that base URL.
 */
package com.calnolor.wirelesscityahyd.activity.financial;

import android.content.Context;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 理财产品请求类
 */
public class FinancialProductRequest {

    private Context context;
    private String baseUrl;
    private static FinancialProductRequest instance = null;

    private FinancialProductRequest(Context context){
        try {
            this.context = context;
            String env = ConfigUtils.getInstance(context).getAttrValue("URL");
            baseUrl = env;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FinancialProductRequest getInstance(Context context){
        // Only the first call creates the instance, so later calls ignore their context argument.
        if(instance == null){
            // Keeping the application context rather than the caller lets the static instance
            // avoid holding on to the calling activity.
            instance = new FinancialProductRequest(context.getApplicationContext());
        }
        return instance;
    }

    public void requestProducts(ApiCallback apiCallback) {

        if (!NetUtils.isNetAvailable(context)) {
            // 401 here is a local code for "no network", not an HTTP status. In this branch no
            // request is sent.
            apiCallback.onFail(401, "请检查网络是否可用");
        }else{
            // 封装数据
            Map<String, String> param = new HashMap<String, String>();
            param.put("appId", "financialProducts");

            // 提交请求
            String url = baseUrl + "/publish/clt/resource/portal/v1/appContentList.jsp";
            HttpHelper.post(url, param, apiCallback);
        }
    }
}
