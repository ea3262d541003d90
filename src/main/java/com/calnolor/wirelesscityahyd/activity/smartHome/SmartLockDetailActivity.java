/*
 * Shows the smart-lock detail layout; its only behaviour is closing the screen when the back area
 * is tapped.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.view.View;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;

/**
 * 智能锁详情
 */
public class SmartLockDetailActivity extends SmartHomeBaseActivity {
    private RelativeLayout backLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_lock_detail;
    }

    @Override
    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
    }

    /**
     * Nothing is loaded here; the screen shows only its static layout.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
