/*
 * Draws a divider drawable after each RecyclerView item. getItemOffsets reserves a strip of
 * getItemSize() pixels below each item, or to its right in the horizontal branch. onDraw paints
 * the divider into that same strip, locating it from each child's decorated bounds plus its
 * translation, so the line follows items that are being animated. The size comes from a fixed
 * value when one is set; otherwise it is the drawable's intrinsic height or width. One bounds Rect
 * is reused for every child and every frame.
 */
package com.iflytek.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.utils.AppUtils2;

/**
 * The decoration of divider between items.
 */
@SuppressWarnings("unused")
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};

    /**
     * Chooses the branch in every method; the constructor sets it to vertical.
     */
    private int orientation;
    /**
     * A positive value overrides the drawable's intrinsic size; the -1 set by the constructor
     * means no override.
     */
    private int fixedSize;

    /**
     * Current divider.
     */
    private Drawable divider;

    /**
     * Bounds<br>表示整个item，包括offset和margin
     */
    private final Rect bounds;

    /**
     * Resolves the resource id through the resources of AppUtils2.getApplication() and delegates
     * to the private constructor.
     */
    public DividerItemDecoration(@DrawableRes int resDrawable) {
        this(AppUtils2.getApplication().getResources().getDrawable(resDrawable));
    }

    private DividerItemDecoration(@NonNull Drawable divider) {
        orientation = LinearLayoutManager.VERTICAL;
        fixedSize = -1;
        this.divider = divider;
        bounds = new Rect();
    }

    /**
     * 分割线的大小，弥补 Drawable 本身无法通过 intrinsic(固有的) 设置的问题，默认以 Drawable 本身为基准
     */
    private int getItemSize() {
        // Example: after setThinDivider, fixedSize is 1, so the strip is 1 pixel whatever the
        // drawable reports. With fixedSize at -1, a drawable whose intrinsic height is 2 gives a
        // 2-pixel strip.
        if (fixedSize > 0) {
            return fixedSize;
        }
        return orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() :
                divider.getIntrinsicWidth();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The offset is added below every item, the last one included, even though onDraw
            // draws no line under the last child.
            outRect.set(0, 0, 0, getItemSize());
        } else { // HORIZONTAL
            outRect.set(0, 0, getItemSize(), 0);
        }
    }

    /**
     * Enable thin divider.
     *
     * @return self reference
     */
    public final DividerItemDecoration setThinDivider() {
        // Offsets and drawing both read getItemSize, so the 1-pixel size applies to the space and
        // the line alike.
        fixedSize = 1;
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal branch calls getLayoutManager() directly, so returning here keeps it from
        // running with no manager.
        if (parent.getLayoutManager() == null) {
            return;
        }
        int left, right, top, bottom;
        View child;
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Saved so that restore at the end undoes the padding clip and it does not carry into
            // later drawing on the same canvas.
            c.save();
            boolean isClip = parent.getClipToPadding();
            // With clipToPadding the line spans only the content area and is clipped to it;
            // otherwise it spans the full width and may run into the padding.
            if (isClip) {
                left = parent.getPaddingLeft();
                top = parent.getPaddingTop();
                right = parent.getWidth() - parent.getPaddingRight();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                c.clipRect(left, top, right, bottom);
            } else {
                left = 0;
                right = parent.getWidth();
            }

            final int childCount = parent.getChildCount();
            // Only attached children are visited, and the last one gets no line: with 5 children
            // attached, lines are drawn under children 0 to 3.
            for (int i = 0; i < childCount - 1/* 最后一条记录之下，不用画线 */; ++i) {
                child = parent.getChildAt(i);

                // την αρχική θέση του view, στο android τεχνικός όρος “bounds”.
                parent.getDecoratedBoundsWithMargins(child, bounds);

                // compute the bottom and top
                bottom = bounds.bottom + Math.round(ViewCompat.getTranslationY(child));
                // Example: a decorated bottom of 300 (offset included), translationY of 0 and a
                // size of 1 give a line from 299 to 300, inside the reserved strip.
                top = bottom - getItemSize();

                // draw
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        } else { // HORIZONTAL
            c.save();
            boolean isClip = parent.getClipToPadding();
            if (isClip) {
                left = parent.getPaddingLeft();
                top = parent.getPaddingTop();
                right = parent.getWidth() - parent.getPaddingRight();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                c.clipRect(left, top, right, bottom);
            } else {
                top = 0;
                bottom = parent.getHeight();
            }

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount - 1/* 最后一条记录之下，不用画线 */; ++i) {
                child = parent.getChildAt(i);

                // 获取视窗包含margin边距在内的整个视图的矩形坐标

                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);

                // compute the left and right
                right = bounds.right + Math.round(ViewCompat.getTranslationX(child));
                // The line sits in the strip reserved on the right: a decorated right edge of 150
                // with a size of 2 gives left 148 and right 150.
                left = right - getItemSize();

                // draw
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }
}
