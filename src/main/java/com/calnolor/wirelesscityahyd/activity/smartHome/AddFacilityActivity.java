/*
 * Offers two ways to add a device from one screen. The gateway button opens the scan screen. The
 * lock button opens the lock's guide page in the in-app browser, but only when the gateway was
 * online when this screen opened. The online flag is read once from the intent and is not
 * refreshed while the screen stays open.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;

/**
 * Adds a device: another Mini gateway by scanning its code, or a door lock to the gateway
 * ("topDeviceId"), which needs the gateway online ("isOnLine") and follows the lock's guide page.
 */
public class AddFacilityActivity extends SmartHomeBaseActivity implements View.OnClickListener {

    private boolean online;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_add_facility;
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initData() {
        // A missing extra counts as offline, so the lock add is refused unless the caller passes
        // true.
        online = getIntent().getBooleanExtra("isOnLine", false);
    }

    @Override
    protected void bindListeners() {
        ((RelativeLayout) findViewById(R.id.back_login)).setOnClickListener(this);
        findViewById(R.id.add_gateway).setOnClickListener(this);
        findViewById(R.id.add_lock).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;
            case R.id.add_gateway:
                startActivity(new Intent(context, SmartSaoSaoActivity.class));
                break;
            case R.id.add_lock:
                // The break inside the if ends the switch, so an offline gateway gets only the
                // toast and no browser page.
                if (!online) {
                    Toast.makeText(context, "网关不在线，无法添加设备", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", SmartGatewayApi.mengsuoPageUrl);
                intent.putExtra("title", "智能门锁");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
