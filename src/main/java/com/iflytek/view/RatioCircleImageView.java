/*
 * Circular image view whose height follows its width by a ratio read from the tag after inflation,
 * with -1 as the default passed to AppUtils2.toFloat. A positive ratio turns the height into an
 * EXACTLY spec of the width size times the ratio; otherwise measuring is left unchanged. Views
 * created in code never read the tag.
 */
package com.iflytek.view;

import de.hdodenhof.circleimageview.CircleImageView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.iflytek.utils.AppUtils2;

public final class RatioCircleImageView extends CircleImageView {
    private float ratio = -1;

    public RatioCircleImageView(Context context) {
        super(context);
    }

    public RatioCircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioCircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // tag 中的比例：高 = 宽 * ratio
        this.ratio = AppUtils2.toFloat(getTag(), -1f);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Uses the width spec's size, not a measured width, and truncates: 301 times 0.75 gives
        // 225.
        if (ratio > 0) {
            int measureSpecWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measureSpecHeight = (int) (measureSpecWidth * this.ratio);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measureSpecHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
