/*
 * Draws a divider drawable after each RecyclerView child. getItemOffsets reserves size() pixels
 * below each item (vertical) or to its right (horizontal), and onDraw paints the drawable into
 * exactly that strip. Any orientation other than LinearLayoutManager.VERTICAL is handled as
 * horizontal.
 */
package com.calnolor.wirelesscityahyd.appwidget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider drawable between the rows of a list, under each row (vertical) or after it (horizontal).
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public ListDividerDecoration(Context context, int orientation, int drawableId) {
        // Resources.getDrawable throws Resources.NotFoundException for an unknown id.
        this.divider = context.getResources().getDrawable(drawableId);
        this.orientation = orientation;
    }

    private int size() {
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A drawable with no intrinsic size, such as a ColorDrawable (which reports -1), still
        // gets a 1 px strip.
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The last item gets the offset too, so the list also ends with a divider.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip spans the parent's padded width, from the child's bottom edge to
                // size() pixels below it, matching the offset reserved above.
                divider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size());
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
