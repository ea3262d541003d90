/*
 * Builds a launcher screen in code: a full-size white linear layout holding three buttons. The
 * first two buttons open WebActivity and TransferActivity through explicit intents. The third
 * button is only added to the layout.
 */
package com.iflytek.viafly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.transfer.TransferActivity;
import com.iflytek.viafly.webapp.WebActivity;

public class Home extends Activity{
    private final String appid = "YOUR_APP_ID";
    private final String appkey = "YOUR_APP_KEY";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LinearLayout's default orientation is horizontal, so the buttons sit side by side in the
        // order they are added.
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setBackgroundColor(Color.WHITE);
        Button but = new Button(this);
        but.setText("点击进入灵犀");
        ll.addView(but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent sets no flags, so each tap starts a new WebActivity on top of this
                // one, and Back returns here.
                Intent intent=new Intent(Home.this, WebActivity.class);
                startActivity(intent);
            }
        });

        Button transferView = new Button(this);
        transferView.setText("转写界面");
        ll.addView(transferView);
        transferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent transferIntent = new Intent(Home.this, TransferActivity.class);
                startActivity(transferIntent);
            }
        });

        Button ttsView = new Button(this);
        ttsView.setText("语音合成");
        ll.addView(ttsView);

        // The whole layout, with its listeners, is built before it becomes the content view.
        setContentView(ll);
    }
}
