/*
 * Shows the phone_album_pictures layout and closes when its back bar is tapped; onCreate sets no
 * other handler.
 */
package com.calnolor.wirelesscityahyd.activity.myPicture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calnolor.wirelesscityahyd.R;

public class PhoneAlbumPictures extends Activity {


    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_album_pictures);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        // Finishing returns to whichever screen started this one.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        }


}
