package com.calnolor.wirelesscityahyd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
