/*
 * Adds only the two layout-inflation constructors to ListView, so it acts as a plain ListView and
 * needs an AttributeSet to be built.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
