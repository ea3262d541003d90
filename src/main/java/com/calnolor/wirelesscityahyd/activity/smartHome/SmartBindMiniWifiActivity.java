package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.calnolor.wirelesscityahyd.api.ApiCallback;

/**
 * Binds the scanned gateway ("deviceID") to the user with the gateway's password; the bound
 * gateway becomes the current one and the smart home screen opens on it.
 */
public class SmartBindMiniWifiActivity extends SmartEditActivity {

    private String deviceId;

    @Override
    protected void initData() {
        deviceId = getIntent().getStringExtra("deviceID");
        titleText.setText("绑定网关：" + deviceId);
        firstEdit.setHint("请输入网关密码");
        firstEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        secondEdit.setVisibility(View.GONE);
    }

    @Override
    protected String emptyHint() {
        return "网关密码不能为空";
    }

    @Override
    protected void submit(String password, String unused, ApiCallback callback) {
        SmartGatewayApi.getInstance(this).bindGateway(userName, deviceId, password, callback);
    }

    @Override
    protected void onDone(String password) {
        // The bound gateway is stored as the current one before the home screen opens, so the
        // screen opens on it.
        preferences.edit().putString("smartCurrentDeviceId", deviceId).commit();
        Intent intent = new Intent(context, SmartHomeActivity.class);
        // Brings back an existing smart home screen and closes the screens above it, instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
