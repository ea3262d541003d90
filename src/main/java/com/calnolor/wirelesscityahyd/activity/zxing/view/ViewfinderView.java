package com.calnolor.wirelesscityahyd.activity.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

/**
 * The overlay of the code scanner over the camera's picture; screens draw their own frame and
 * collect the points the decoder finds.
 */
public abstract class ViewfinderView extends View {

    /**
     * This two-argument constructor lets layouts inflate subclasses from XML.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Forgets the picture of the last decoded code. */
    public abstract void clearResultBitmap();

    /** A point where the decoder saw part of a code. */
    public abstract void addPossibleResultPoint(ResultPoint point);
}
