/*
 * A loading row built in code: a small indeterminate spinner followed by grey text, centred, with
 * 10 dp of padding on every side.
 */
package com.calnolor.wirelesscityahyd.appwidget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading more" row at the end of the app's refreshable lists.
 */
public class CustomFooter extends LinearLayout {

    public CustomFooter(Context context) {
        this(context, null);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // When the row is added without layout params, ViewGroup.addView uses these, so it fills
        // the parent's width. Params passed to addView replace them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setText("正在加载...");
        // Only left padding is set, which puts a gap between the spinner and the text without
        // shifting the row's centring.
        text.setPadding(padding, 0, 0, 0);
        addView(text);
    }
}
