package com.calnolor.wirelesscityahyd.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that shows all its rows at full height inside a scrolling page, leaving the scrolling to the page.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, flings go to the enclosing page.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A huge AT_MOST height makes the list lay out every row. Shifting by 2 gives 536870911,
        // which fits MeasureSpec's size bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
