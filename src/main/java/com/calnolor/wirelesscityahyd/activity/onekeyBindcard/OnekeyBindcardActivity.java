/*
 * Shows the one-tap bank card binding screen with its instructions and, when the saved login flag
 * reads "false", opens the login dialog right away. Tapping the bind button asks the service for a
 * bind-card order. A response with retcode 0 and an http address opens a browser page at that
 * address with the session id attached. Any other response opens the failure page with the
 * server's retmsg.
 */
package com.calnolor.wirelesscityahyd.activity.onekeyBindcard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import org.json.JSONObject;

/**
 * 一键绑卡页
 */

public class OnekeyBindcardActivity extends BaseActivity {
    private TextView tipsText;
    private TextView stepsText;
    private TextView successText;

    private Button bindButton;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekeybindcard);
        initViews();
        bindListeners();
        // A missing "havelogin" key defaults to "false", so a user with no saved state gets the
        // login dialog; any other stored value counts as logged in.
        SharedPreferences hshPref = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        String isLogin = hshPref.getString("havelogin", "false");
        if ("false".equals(isLogin)) {
            AppUtils.getInstance().showLoginDialog(this, true);
        }
    }

    public void initViews() {
        TextView headerText = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout headerBack = (LinearLayout) findViewById(R.id.layout_header_back);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        headerText.setText("一键绑卡");
        tipsText = (TextView) findViewById(R.id.tv_xuzhi);
        // Html.fromHtml turns the font tags into colored spans, so only the fee amount and the
        // refund promise appear in red.
        tipsText.setText(Html.fromHtml("为了保证您的账号能够正常使用，我们将会从您的银行卡中<font color='#ff2f2f'>扣除0.01元，</font> 扣除款项将会在<font color='#ff2f2f'>7个工作日内原路返还至您的账户。</font>"));
        stepsText = (TextView) findViewById(R.id.tv_liucheng);
        stepsText.setText(Html.fromHtml("1、在“订单提交”界面，点击右下角的<font color='#1698d1'>“忘记密码？”</font> "));
        successText = (TextView) findViewById(R.id.tv_bangkasuccess);
        successText.setText(Html.fromHtml("<font color='#1cab00'>绑卡成功：</font> 支付完成即为绑卡成功，点击左上角关闭键，继续操作"));
        bindButton = (Button) findViewById(R.id.btn_onekeybindcard);
    }

    private void bindListeners() {
        // The order request is only started from onNoDoubleClick, through the
        // NoDoubleClickListener subclass, rather than from a plain click handler.
        bindButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestBindCard();
            }
        });
    }

    private void requestBindCard() {
        ServiceApi.getInstance(OnekeyBindcardActivity.this).bindCardOrder(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // Only retcode 0 is treated as success, and optInt gives 0 when the key is
                    // absent.
                    if (jsonObj != null && jsonObj.optInt("retcode") == 0) {
                        JSONObject jsonData = jsonObj.optJSONObject("retdata");
                        String url = jsonData.optString("URL") + "?" + "SESSIONID=" + jsonData.optString("SESSIONID");
                        // The "?SESSIONID=" suffix is always appended, so the http prefix decides
                        // the branch: an empty URL field yields "?SESSIONID=abc", which fails the
                        // test and shows retmsg.
                        if(TextUtils.isEmpty(url) || !url.startsWith("http")) {
                            openPayFailedPage(jsonObj.optString("retmsg"));
                            return;
                        }
                        openWebBrowser(url);
                    } else {
                        openPayFailedPage(jsonObj.optString("retmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String resultCode) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Passes the address, a fixed page title and a fixed appId under the "url", "title" and
     * "appId" keys.
     */
    private void openWebBrowser(String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "订单提交");
        intent.putExtra("appId", "hebaoBindNewCard");
        startActivity(intent);
    }

    /**
     * The server message travels under the "failedMsg" key.
     */
    private void openPayFailedPage(String msg) {
        Intent intent = new Intent(OnekeyBindcardActivity.this, PayFailedAcitivity.class);
        intent.putExtra("failedMsg", msg);
        startActivity(intent);
    }
}
