/*
 * Signs the logged-in user in to the customer-service chat and opens it. It checks the stored
 * login, builds an InterfaceServiceUserInfo from the account and saved preferences, and adds the
 * company id and app key from ConfigUtils before calling initSDK. On success it starts
 * ChatActivity and finishes itself; on failure it stays open. Every early exit writes its reason
 * into statusText and leaves only the back button.
 */
package com.calnolor.wirelesscityahyd.activity.myCS;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.LoginHelper;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
import com.melvera.cmallmediaui.CMAllMediaHelper;
import com.melvera.cmallmediaui.ui.ChatActivity;

/**
 * 我的客服: signs the logged-in user in to the customer-service chat (CMAllMediaHelper.initSDK,
 * under the tenant that the settings file names) and opens the chat; a failed sign-in is shown
 * here with the module's code and message. Without a login it asks for one.
 */
public class MyCustomerServiceActivity extends Activity {

    /**
     * The screen's only feedback: the login request, the connecting note or a failure text.
     */
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_service);
        statusText = (TextView) findViewById(R.id.cs_status);
        findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // "HshConfigData" holds the login flag, nickname and city id read below.
        SharedPreferences prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        String account = LoginHelper.getUserAccount(this);
        // Both must hold: havelogin is exactly "true" (a missing flag reads as "false") and the
        // account is not empty.
        if (!"true".equals(prefs.getString("havelogin", "false")) || TextUtils.isEmpty(account)) {
            statusText.setText(R.string.svc_cs_login_first);
            return;
        }
        InterfaceServiceUserInfo user = new InterfaceServiceUserInfo();
        user.setUserName(account);
        // The account serves as both the user name and the phone number.
        user.setPhoneNum(account);
        user.setNickName(prefs.getString("nickname", ""));
        user.setCityCode(prefs.getString("cityId", ""));
        // Any exception from reading the settings is shown as a failure with the code "config" and
        // the exception's message, and stops the sign-in.
        try {
            ConfigUtils config = ConfigUtils.getInstance(this);
            user.setCompanyId(config.getAttrValue("CS_COMPANY_ID"));
            String appKey = config.getAttrValue("CS_APP_KEY");
            // An empty app key is passed as null, not as "".
            user.setAppKey(TextUtils.isEmpty(appKey) ? null : appKey);
        } catch (Exception e) {
            statusText.setText(getString(R.string.svc_cs_failed, "config", e.getMessage()));
            return;
        }
        // Set before initSDK, so it stays shown until a callback replaces it or the screen closes.
        statusText.setText(R.string.svc_cs_connecting);
        CMAllMediaHelper.getInstance().initSDK(this, user, new CMAllMediaHelper.LoginCallBack() {
            @Override
            public void success() {
                startActivity(new Intent(MyCustomerServiceActivity.this, ChatActivity.class));
                // Finishing after starting the chat means Back from the chat does not return here.
                finish();
            }

            @Override
            public void failed(String statusCode, String errorMsg) {
                statusText.setText(getString(R.string.svc_cs_failed, statusCode, errorMsg));
            }
        });
    }
}
