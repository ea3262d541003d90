/*
 * Screen that offers two ways forward for a gateway: configure it onto the home wifi, or bind one
 * that another family member has already configured. The views found in initViews are filled in
 * initData, so initViews has to run before initData. bindListeners then wires the back area to
 * close the screen and the two options to start their own activities.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

/**
 * 选择配置wifi或绑定mini
 */
public class SmartSaoSaoChoiceActivity extends SmartHomeBaseActivity {

    private TextView configHomeWifi, bindMiniView, stepTwoText, stepOneText;
    private String deviceId;
    private RelativeLayout backLoginLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_sao_sao_choice;
    }

    @Override
    public void initViews() {
        configHomeWifi = (TextView) findViewById(R.id.config_home_wifi);
        bindMiniView = (TextView) findViewById(R.id.bind_mini);
        stepTwoText = (TextView) findViewById(R.id.content02);
        stepOneText = (TextView) findViewById(R.id.content01);
        backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
    }

    @Override
    protected void initData() {
        // The deviceID extra may be missing or empty; it is normalised to "" so the bind screen
        // always receives a non-null value.
        deviceId = getIntent().getStringExtra("deviceID");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        // Html.fromHtml renders the font tags so that the key words show in blue.
        stepOneText.setText(Html.fromHtml("1、家庭首次添加网关，需将网关<font color='#0097E9'>配置</font>到您当前所在<font color='#0097E9'>家庭wifi；</font>"));
        stepTwoText.setText(Html.fromHtml("2、若家庭其他成员已为网关配置过家庭wifi，请直接<font color='#0097E9'>绑定网关</font>控制设备。"));
    }

    @Override
    protected void bindListeners() {
        backLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindMiniView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SmartBindMiniWifiActivity.class);
                // deviceId is forwarded even when it is the empty string.
                intent.putExtra("deviceID", deviceId);
                startActivity(intent);
            }
        });

        configHomeWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path passes no deviceId; it only asks the next screen to show its hint
                // steps.
                Intent intent = new Intent(context, SmartFirstMiniActivity.class);
                // The flag is sent as the String "true", not as a boolean extra.
                intent.putExtra("showHintStep", "true");
                startActivity(intent);
            }
        });
    }
}
