package com.calnolor.wirelesscityahyd.activity.dailySentence;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager whose pages wrap around: asking for the page before the first gives the last, and the
 * page after the last gives the first.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(wrap(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(wrap(item), smoothScroll);
    }

    int wrap(int item) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // The double modulo keeps negatives in range: with 5 pages, -1 gives 4 and 5 gives 0. With
        // no adapter or no pages, the item passes through unchanged.
        return count == 0 ? item : ((item % count) + count) % count;
    }
}
