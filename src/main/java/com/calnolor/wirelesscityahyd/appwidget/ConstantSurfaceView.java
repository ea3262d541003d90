/*
 * A SurfaceView whose height is derived from its width: 9/16 of it normally, or 11/16 when
 * AppUtils.hasNavBar reports true for its context. The incoming height spec is ignored, and both
 * sizes are passed on as exact.
 */
package com.calnolor.wirelesscityahyd.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.calnolor.wirelesscityahyd.util.AppUtils;

public class ConstantSurfaceView extends SurfaceView {
    /**
     * 宽高比 16:9
     */
    private final static float[] ratio = {16f, 9f};

    private Context context;
    public ConstantSurfaceView(Context context)
    {
        super(context);
        this.context = context;
    }

    public ConstantSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);

        // For a width of 1080 this gives 607, since 607.5 is truncated.
        int realHeight = (int) (realWidth * ratio[1] / ratio[0]);

        if (AppUtils.hasNavBar(context))
        {
            // The integer math here gives 742 for a width of 1080.
            realHeight = realWidth * 11 / 16;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
    }
}
