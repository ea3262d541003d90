/*
 * Draws its picture clipped to a rounded rectangle, and each of the four corners can have its own
 * radius. setRadius sets the radii; until it is called every radius is zero and the picture is
 * drawn with square corners.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture in a chat bubble, with its own radius for each corner. */
public class ChatImage extends ImageView {
    /**
     * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect reads
     * them.
     */
    private final float[] radii = new float[8];
    private final Path clip = new Path();

    public ChatImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Corner radii in pixels: top-left, top-right, bottom-right, bottom-left. */
    public void setRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        int[] r = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            // Each corner gets equal x and y radii, so setRadius(8, 8, 0, 0) rounds only the top
            // two corners.
            radii[2 * i] = r[i];
            radii[2 * i + 1] = r[i];
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        // Save and restore keep the clip from reaching anything the canvas draws after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
