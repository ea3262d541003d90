/*
 * A VideoView subclass whose only change is measurement: after the superclass measures, the result
 * is replaced with the size the parent layout offers, discarding whatever the superclass computed.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melvera.cmallmediaui.widget.fullscreenvideoview.VideoView;

/**
 * 自定义VideoView,添加全屏支持
 */
public class CMVideoView extends VideoView {
    public CMVideoView(Context context) {
        super(context);
    }

    public CMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) returns the spec's size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED, e.g. AT_MOST 1080 gives 1080.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 重新设置宽高的值
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec)
        );
    }
}
