/*
 * Hosts a single Weex page. The URL from the "weex_url" intent extra is handed to a new
 * WeexPageFragment through its arguments, and that fragment is added into the container layout.
 * When no URL is given, the activity closes itself instead.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.fragment.WeexPageFragment;
import com.calnolor.wirelesscityahyd.weex.AbstractWeexActivity;

public class OPenWeexActivity extends AbstractWeexActivity {


    private FrameLayout container ;

    private FragmentManager fragmentManager;
    private WeexPageFragment weexFragment;
    private String weexUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_weex);

        bindViews();
        loadWeexFragment();
    }

    private void bindViews() {

        container = findViewById(R.id.container);

    }

    private void loadWeexFragment() {
        Intent intent = getIntent();
        // Null when the extra is absent; TextUtils.isEmpty treats null and "" alike.
        weexUrl = intent.getStringExtra("weex_url");
        if (TextUtils.isEmpty(weexUrl)) {
            // The return skips the fragment transaction, so nothing is added to an activity that
            // is finishing.
            finish();
            return;
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        weexFragment = new WeexPageFragment();
        Bundle bundle = new Bundle();
        // The URL is passed to the fragment under the same "weex_url" key.
        bundle.putString("weex_url", weexUrl);
        weexFragment.setArguments(bundle);
        // commit schedules the add to run asynchronously rather than at once.
        fragmentTransaction.add(R.id.container, weexFragment).commit();
    }

}
