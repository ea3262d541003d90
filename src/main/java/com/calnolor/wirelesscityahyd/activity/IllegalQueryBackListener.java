package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.view.View;

/** The back button of IllegalQueryActivity: closes the screen. */
public class IllegalQueryBackListener implements View.OnClickListener {
    private final Activity activity;

    public IllegalQueryBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
