/*
 * Static help screen that only inflates its layout and sets the title text; the flower account
 * screen opens it from its help menu icon.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.activity.AbsActionBarActivity;

/**
 * 关注数帮助页面
 */
public final class FlowerAccountHelpActivity extends AbsActionBarActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_activity_flower_account_help);

        getTitleBar().setTitleRes(R.string.ksdk_txt_follow_account_help);
    }
}
