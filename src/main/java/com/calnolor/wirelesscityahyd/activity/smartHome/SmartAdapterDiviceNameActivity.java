/*
 * Renames one device of the gateway through the same server call as the gateway rename, passing
 * the device's id instead. The name field starts empty, and the base class's default onDone closes
 * the screen on success.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.view.View;

import com.calnolor.wirelesscityahyd.api.ApiCallback;

/**
 * Renames a device of the gateway (opened from a lock's "more" screen with its "deviceId").
 */
public class SmartAdapterDiviceNameActivity extends SmartEditActivity {

    private String deviceId;

    @Override
    protected void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        titleText.setText("修改设备名称");
        firstEdit.setHint("请输入设备名称");
        secondEdit.setVisibility(View.GONE);
    }

    @Override
    protected String emptyHint() {
        return "设备名称不能为空";
    }

    @Override
    protected void submit(String name, String unused, ApiCallback callback) {
        SmartGatewayApi.getInstance(this).modifyGatewayName(userName, deviceId, name, callback);
    }
}
