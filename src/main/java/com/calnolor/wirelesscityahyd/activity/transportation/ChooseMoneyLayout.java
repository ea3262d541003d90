/*
 * A GridView that measures itself at the full height of all its items instead of scrolling. This
 * lets every recharge amount show inside a scrolling parent.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// 按全部内容高度测量，使GridView展开显示所有充值金额
public class ChooseMoneyLayout extends GridView {
    public ChooseMoneyLayout(Context context) {
        super(context);
    }

    public ChooseMoneyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec packs the mode into the top two bits, so MAX_VALUE >> 2 is the largest size
        // it can carry. AT_MOST with that bound lets the grid take as much height as its rows
        // need.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public ChooseMoneyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
