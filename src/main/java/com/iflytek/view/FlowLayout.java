/*
 * Places visible children left to right and starts a new row when the next child would pass the
 * right padding. Spacing comes from a tag written as "horizontal,vertical" in dp. onMeasure
 * measures each child and stores a single row height in lineHeight: the tallest child plus the
 * vertical spacing. onLayout reads lineHeight, so layout depends on a prior measure pass.
 */
package com.iflytek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.utils.DensityUtils;

public class FlowLayout extends ViewGroup {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * Built in code, the spacing stays zero, because only the XML constructor reads the tag.
     */
    @Deprecated
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tag of "8,4" gives 8 dp horizontal and 4 dp vertical spacing. No tag, fewer than two
        // parts or a non-number ends in the catch with zero spacing.
        try {
            String[] split = getTag().toString().split(",");
            horizontalSpacing = DensityUtils.dpToPx(context, Integer.parseInt(split[0]));
            verticalSpacing = DensityUtils.dpToPx(context, Integer.parseInt(split[1]));
        } catch (Exception e) {
            horizontalSpacing = 0;
            verticalSpacing = 0;
        }
    }
    /**
     * Inside this class LayoutParams is ViewGroup's own type, so any non-null params pass and no
     * margins are read.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Keeps only the width and height of the given params.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Example: width 320, padding 10 on each side, spacing 8 and 100 px children. The first child
     * sits at 10 and the second at 118; the third would end at 326, past 310, so it starts a new
     * row at 10, one lineHeight lower.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // 控件本身能摆放多大地方
        final int selfWidth = r - l;

        int cursorX = getPaddingLeft();
        int cursorY = getPaddingTop();

        for (int i = 0; i < count; i ++) {
            final View child = getChildAt(i);
            // 孩子如果隐藏了，不用处理
            if (child.getVisibility() == GONE) continue;

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // 判断能不能放的下
            // 放不不下，就跳转到下一行，然后记录到x值
            if(cursorX + childWidth > selfWidth - getPaddingRight()) {
                cursorX = getPaddingLeft();
                cursorY += lineHeight;
            }

            child.layout(cursorX, cursorY, cursorX + childWidth, cursorY + childHeight);

            // 跳转到放完后的新x值
            cursorX += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 所有测量，都看父亲容器允不允许自己摆放这么大的控件
        int ownDesiredWidth = widthMeasureSpec;
        assert(MeasureSpec.getMode(ownDesiredWidth) != MeasureSpec.UNSPECIFIED);
        // 控件peek m给的空间大小
        int ownDesiredWidthSize = MeasureSpec.getSize(ownDesiredWidth);
        int selfWidth = ownDesiredWidthSize - getPaddingLeft() -getPaddingRight();
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();

        int selfDesiredHeight = 0;
        int totalLineHeight = 0;
        int cursorX = getPaddingLeft();
        int cursorY = getPaddingTop();

        // Children get the content height as a bound when this view has one; under EXACTLY or
        // UNSPECIFIED they are measured with no height limit.
        int childHeightMeasureSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(selfHeight, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < count; i ++) {
            final View child = getChildAt(i);

            // 孩子如果隐藏了，不用处理
            if (child.getVisibility() == GONE) continue;

            // 测量孩子多少面积
            child.measure(MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);

            final int childWidth = child.getMeasuredWidth();
            // A running maximum over all children, not per row: heights 40 then 60 with spacing 10
            // give 70 for every row.
            totalLineHeight = Math.max(totalLineHeight, child.getMeasuredHeight() + verticalSpacing);

            // 判断是否需要协行
            // 判断能不能放的下
            // 放不不下，就跳转到下一行，然后记录到x值
            if(cursorX + childWidth > selfWidth + getPaddingLeft()) {
                cursorX = 0 + getPaddingLeft();
                cursorY += totalLineHeight;
            }
            cursorX += childWidth + horizontalSpacing;
        }
        // 留存这个行高，以供摆放的时候使用，不用在重新计算行高
        lineHeight = totalLineHeight;

        // 设置流式布局控件的高度
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                selfDesiredHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                selfDesiredHeight = cursorY + totalLineHeight;
                break;
            case MeasureSpec.AT_MOST:
                if(cursorY + totalLineHeight < selfHeight) selfDesiredHeight = cursorY + totalLineHeight;
                else selfDesiredHeight = selfHeight;
                break;
        }

        // The measured width is the full width the parent offered, padding included.
        setMeasuredDimension(ownDesiredWidthSize, selfDesiredHeight);
    }

    /**
     * Written by onMeasure and read by onLayout.
     */
    int lineHeight = 0;
}
