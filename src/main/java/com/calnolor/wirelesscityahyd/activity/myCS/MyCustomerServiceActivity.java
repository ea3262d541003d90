package com.calnolor.wirelesscityahyd.activity.myCS;

import android.app.Activity;
import android.os.Bundle;

import com.calnolor.wirelesscityahyd.util.AppUtils;

/** 我的客服: the customer-service page, which the portal names for the app id "customservice". */
public class MyCustomerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getInstance().openCommonPage(this, "customservice", "我的客服");
    }
}
