package com.calnolor.wirelesscityahyd.activity.webBrowser;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The flow recharge page ("flowAdd"): the in-app browser, opened on the page that the portal's
 * sign-on gives the user for flow recharge.
 */
public class LLCZWebBrowserActivity extends WebBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "流量充值");
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", "about:blank");
        }
        super.onCreate(savedInstanceState);
        requestPage();
    }

    private void requestPage() {
        String userName = getSharedPreferences("HshConfigData", MODE_PRIVATE).getString("username", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("ssoId", "flowAdd");
        String url;
        try {
            url = ConfigUtils.getInstance(this).getAttrValue("URL") + "/publish/clt/resource/portal/v1/SSOLogin.jsp";
        } catch (IOException e) {
            return;
        }
        HttpHelper.post(url, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String page = "";
                JSONArray contents = response.optJSONArray("content");
                if ("0".equals(response.optString("result")) && contents != null && contents.length() > 0) {
                    page = contents.optJSONObject(contents.length() - 1).optString("SSOUrl");
                }
                WebView webView = (WebView) findViewById(R.id.webview);
                if (!TextUtils.isEmpty(page) && webView != null) {
                    webView.loadUrl(page);
                } else {
                    onFail(0, "流量充值暂不可用，请稍后再试");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(LLCZWebBrowserActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(LLCZWebBrowserActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
