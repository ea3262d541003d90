/*
 * Shows a small menu for one device whose id arrives in the launching intent's "deviceId" extra.
 * Tapping the back row finishes, and each other row starts a separate screen. Only the rename
 * screen receives the device id; the detail screen is started with no extras, and the help row
 * opens the web browser screen on a page address held by SmartGatewayApi.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

public class SmartDeviceMoreActivity extends SmartHomeBaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout adaptNameLayout;
    private RelativeLayout deviceDataLayout;
    private RelativeLayout checkHelpLayout;

    private String deviceId;
    /**
     * Reused for every click; each case builds a fresh Intent before starting it.
     */
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_device_more;
    }

    @Override
    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        checkHelpLayout = (RelativeLayout) findViewById(R.id.check_help);
        deviceDataLayout = (RelativeLayout) findViewById(R.id.divice_data);
        adaptNameLayout = (RelativeLayout) findViewById(R.id.adapt_divice_name);
    }

    @Override
    protected void initData() {
        // Read once here; if the extra is absent this is null and is forwarded as null to the
        // rename screen.
        deviceId = this.getIntent().getStringExtra("deviceId");
    }

    @Override
    protected void bindListeners() {
        adaptNameLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        checkHelpLayout.setOnClickListener(this);
        // All four rows share this activity as listener, so onClick tells them apart by view id.
        deviceDataLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;
            case R.id.adapt_divice_name:
                intent = new Intent(context, SmartAdapterDiviceNameActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivity(intent);
                break;
            case R.id.divice_data:
                intent = new Intent(context, SmartLockDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.check_help:
                intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", SmartGatewayApi.page03Url);
                intent.putExtra("title", "智能门锁");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
