/*
 * Prefills the current gateway name, sends the edited name through the gateway rename call, and on
 * success stores it under "smartCurrentName" before closing.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.view.View;

import com.calnolor.wirelesscityahyd.api.ApiCallback;

/**
 * Renames the Mini gateway ("topDeviceId"); the new name becomes the current gateway's name that
 * the gateway screen shows.
 */
public class SmartAdapterMiniNameActivity extends SmartEditActivity {

    private String topDeviceId;

    @Override
    protected void initData() {
        topDeviceId = getIntent().getStringExtra("topDeviceId");
        titleText.setText("修改网关名称");
        firstEdit.setHint("请输入网关名称");
        firstEdit.setText(currentName);
        secondEdit.setVisibility(View.GONE);
    }

    @Override
    protected String emptyHint() {
        return "网关名称不能为空";
    }

    @Override
    protected void submit(String name, String unused, ApiCallback callback) {
        SmartGatewayApi.getInstance(this).modifyGatewayName(userName, topDeviceId, name, callback);
    }

    @Override
    protected void onDone(String name) {
        // commit writes the preference synchronously, so the new name is saved before finish
        // returns to the screen that shows it.
        preferences.edit().putString("smartCurrentName", name).commit();
        finish();
    }
}
