/*
 * Sends the old and new gateway passwords in that order. Both fields are masked and visible, so
 * the base class refuses to send unless both are filled.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.text.InputType;

import com.calnolor.wirelesscityahyd.api.ApiCallback;

/**
 * Changes the Mini gateway's ("topDeviceId") password: the old one, then the new one.
 */
public class SmartAdapterMiniWifiPwdActivity extends SmartEditActivity {

    private String topDeviceId;

    @Override
    protected void initData() {
        topDeviceId = getIntent().getStringExtra("topDeviceId");
        titleText.setText("修改网关密码");
        firstEdit.setHint("请输入原密码");
        secondEdit.setHint("请输入新密码");
        firstEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        secondEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected String emptyHint() {
        return "密码不能为空";
    }

    @Override
    protected void submit(String oldPassword, String newPassword, ApiCallback callback) {
        // The base class trims both values, so spaces around either password are not sent. On
        // success, the default onDone just closes the screen.
        SmartGatewayApi.getInstance(this).modifyGatewayPasswd(userName, topDeviceId, oldPassword, newPassword, callback);
    }
}
