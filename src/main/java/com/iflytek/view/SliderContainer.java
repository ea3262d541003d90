/*
 * A RadioGroup keeps a plain indicator view at child index 0 and moves it over whichever child is
 * selected. Both constructors create the indicator. onLayout snaps it to the selected child's
 * bounds. setPosition animates its four edges to a new child over 300 ms. The shared moveAnimator
 * is cancelled before each layout pass and before each new move, so at most one set of edge
 * animators drives the indicator at a time.
 */
package com.iflytek.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public final class SliderContainer extends RadioGroup {
    public SliderContainer(final Context context) {
        super(context);
        this.createIndicator();
    }

    public SliderContainer(final Context context, final @Nullable AttributeSet set) {
        super(context, set);
        this.createIndicator();
    }

    /**
     * Sits at index 0, so it draws before the other children and appears behind them.
     */
    private View indicator = null;
    private View selectedChild = null;
    private AnimatorSet moveAnimator = null;

    private void createIndicator() {
        this.indicator = new View(this.getContext());
        // Added without requesting a layout; its 0 by 0 params do not decide its final bounds,
        // because onLayout sets them itself.
        this.addViewInLayout(this.indicator, 0, new ViewGroup.LayoutParams(0, 0));
    }

    private void cancelAnimation() {
        if (this.moveAnimator != null && this.moveAnimator.isRunning())
            this.moveAnimator.cancel();
    }

    @Override
    public final void addView(final View view, final int index, final ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
    }

    @Override
    protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Stops a running move first, so it cannot keep overwriting the bounds that this layout
        // pass sets.
        this.cancelAnimation();
        super.onLayout(changed, left, top, right, bottom);
        // Index 0 is the indicator, so index 1 is the first real child and becomes the default
        // selection.
        if (this.selectedChild == null && this.getChildCount() > 1)
            this.selectedChild = this.getChildAt(1);
        // The indicator is placed after super.onLayout, which replaces the zero-sized slot the
        // parent gave it.
        if (this.selectedChild != null)
            this.indicator.layout(this.selectedChild.getLeft(),
                    this.selectedChild.getTop(),
                    this.selectedChild.getRight(),
                    this.selectedChild.getBottom());
    }

    public final void setPosition(final View child) {
        final int childCount = this.getChildCount();
        boolean found = false;
        for (int i = 0; i < childCount; ++i)
            if (child == this.getChildAt(i)) {
                this.selectedChild = child;
                found = true;
                break;
            }

        // Only views that belong to this container can be selected
        if (!found)
            return;

        final View selectedChild = this.selectedChild;
        if (selectedChild == null)
            return;

        this.cancelAnimation();

        final List<Animator> animators = new ArrayList<>(4);
        // Only edges that differ get an animator; for example, a move between two children in the
        // same row changes left and right but not top and bottom.
        if (this.indicator.getLeft() != selectedChild.getLeft())
            animators.add(ObjectAnimator.ofInt(this.indicator, "left", this.indicator.getLeft(), selectedChild.getLeft()));
        if (this.indicator.getTop() != selectedChild.getTop())
            animators.add(ObjectAnimator.ofInt(this.indicator, "top", this.indicator.getTop(), selectedChild.getTop()));
        if (this.indicator.getRight() != selectedChild.getRight())
            animators.add(ObjectAnimator.ofInt(this.indicator, "right", this.indicator.getRight(), selectedChild.getRight()));
        if (this.indicator.getBottom() != selectedChild.getBottom())
            animators.add(ObjectAnimator.ofInt(this.indicator, "bottom", this.indicator.getBottom(), selectedChild.getBottom()));

        // When every edge already matches, no animation starts.
        if (!animators.isEmpty()) {
            this.moveAnimator = new AnimatorSet();
            this.moveAnimator.playTogether(animators);
            this.moveAnimator.setDuration(300);
            this.moveAnimator.start();
        }
    }

    public final void setSliderResource(final @DrawableRes int resId) {
        this.indicator.setBackgroundResource(resId);
    }
}
