package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.*;

public class HorizontalListView extends AdapterView<ListAdapter> {
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
