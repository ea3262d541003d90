/*
 * Lays out children left to right and wraps them onto a new row when the next child would pass the
 * group's width. onMeasure and onLayout run the same wrapping walk, so a change to one must be
 * mirrored in the other. Each row takes the last child's height, so uniform heights are assumed.
 */
package com.calnolor.wirelesscityahyd.activity.staffZone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int height = 0;
        int sumWidth = 0;
        int row = 0;
        int childHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int measuredWidth = 0;
            if (child.getVisibility() != View.GONE) {
                // Specs of 0 mean UNSPECIFIED, so each child takes its natural size whatever the
                // group's width.
                child.measure(0, 0);
                measuredWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
                sumWidth += measuredWidth;
                height = childHeight + row * childHeight;
                // wrap to the next row when the current one overflows
                if (sumWidth > width) {
                    row++;
                    height = childHeight + row * childHeight;
                    sumWidth = measuredWidth;
                }
            }
        }
        // Only the spec's size is used, not its mode. Example: width 300 and three children 120
        // wide, 40 tall give running widths 120, 240, 360, so the third wraps to row 1 and the
        // height is 80. With no visible children the height stays 0.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int sumWidth = 0;
        int row = 0;
        int width = r - l;
        int childWidth = 0, childHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
                sumWidth += childWidth;
                // childY is the bottom edge of the current row, sumWidth is this child's right
                // edge and childX its left edge; in the example above the third child lands at (0,
                // 40, 120, 80).
                int childY = childHeight + row * childHeight;
                if (sumWidth > width) {
                    row++;
                    childY = childHeight + row * childHeight;
                    sumWidth = childWidth;
                }
                int childX = sumWidth - childWidth;
                child.layout(childX, childY - childHeight, sumWidth, childY);
            }
        }
    }
}
