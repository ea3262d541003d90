/*
 * Shows a fixed text page from its layout with a header area that closes the screen when tapped;
 * it extends Activity directly rather than BaseActivity.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.calnolor.wirelesscityahyd.R;

public class ServiceTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_text);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.back_login);
        // The header back area is the only control; tapping it finishes the activity.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }
}
