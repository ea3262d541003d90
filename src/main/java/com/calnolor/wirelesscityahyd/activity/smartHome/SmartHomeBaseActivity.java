/*
 * Base for the smart-home screens: onCreate sets the subclass layout and loads the login and
 * current-gateway values from the "HshConfigData" preferences into protected fields. It then calls
 * initViews, initData and bindListeners in that order. The fields are read once per creation, so
 * later preference writes reach them only when an activity is created again.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public abstract class SmartHomeBaseActivity extends BaseActivity {

    protected Context context;
    protected SharedPreferences preferences;
    protected String userName;
    protected String loginState;
    protected String currentSoftVersion;
    protected String currentName;
    protected String currentDeviceId;
    protected String lastDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews so subclass findViewById calls find the layout's views.
        setContentView(getLayoutId());
        context = this;
        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        userName = preferences.getString("username", "");
        loginState = preferences.getString("havelogin", "false");

        currentSoftVersion = preferences.getString("smartCurrentSoftVersion", "");
        currentName = preferences.getString("smartCurrentName", "");
        currentDeviceId = preferences.getString("smartCurrentDeviceId", "");
        lastDeviceId = preferences.getString("smartDeviceId", "");

        // initData runs after initViews because subclasses touch views there, such as setting
        // visibility or an adapter.
        initViews();
        initData();
        bindListeners();
    }

    protected abstract int getLayoutId();
    public abstract void initViews();
    protected abstract void initData();
    protected abstract void bindListeners();

    protected int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Replaces any click listener already on the view; the keyboard is hidden only when some view
     * holds focus.
     */
    protected void hideKeyboardOnClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

}
