/*
 * Wraps a row's content view in a ViewGroup that scrolls sideways to reveal the right menu's
 * buttons, which are laid out just past the content's right edge. getScrollX() is the only open or
 * closed state: 0 is closed and menuWidth() is fully open. Touch handling tells a horizontal drag,
 * which moves scrollX within [0, menuWidth], apart from taps, which go to the content. On release,
 * an OverScroller stepped by scrollStep animates the row to one end. Button taps reach the
 * MenuClick with the button's index.
 */
package com.calnolor.wirelesscityahyd.appwidget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.List;

/**
 * An item row of SwipeMenuRecyclerView: the item's own view, with the right menu's buttons laid
 * out past its right edge. Dragging the row left scrolls the buttons in; on release the menu
 * opens when more than half of it shows and closes otherwise.
 */
class SwipeMenuLayout extends ViewGroup {

    /**
     * Length of the open and close animations, in milliseconds.
     */
    private static final int SCROLL_DURATION = 200;

    private final View contentView;
    private final LinearLayout menuView;
    private final OverScroller scroller;
    private final int touchSlop;
    /**
     * downX and downY mark where the gesture started and are used for the slop tests; lastX is the
     * previous move's x and drives the step-by-step scroll.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu rightMenu, final MenuClick click) {
        super(context);
        this.contentView = contentView;
        this.scroller = new OverScroller(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Content is added first and the menu second. onLayout places them through these fields,
        // not by child index.
        addView(contentView);
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setGravity(Gravity.CENTER_VERTICAL);
        List<SwipeMenuItem> items = rightMenu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getText());
            // A text size of 0 keeps the TextView's default.
            if (item.getTextSize() > 0) {
                button.setTextSize(item.getTextSize());
            }
            button.setTextColor(item.getTextColor());
            button.setBackgroundDrawable(item.getBackground());
            // With height 200 and content height 120, the button is 120 px tall. The menu is
            // measured at the row's height with CENTER_VERTICAL, so the button sits in the middle.
            int height = item.getContentHeight() > 0 ? item.getContentHeight() : item.getHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.getWidth(), height);
            params.leftMargin = item.getLeftMargin();
            // A final copy of i for the listener; it equals the item's position in rightMenu.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, params);
        }
        addView(menuView);
    }

    /** Receives a tap on the button at index of this row's right menu. */
    interface MenuClick {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }

    View getContentView() {
        return contentView;
    }

    /**
     * The sum of button widths and margins from the last measure. It is 0 before the first
     * measure, so opening before layout scrolls to 0.
     */
    private int menuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isMenuOpen() {
        // Any partial scroll counts as open.
        return getScrollX() > 0;
    }

    void smoothOpenMenu() {
        smoothScrollTo(menuWidth());
    }

    void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Animates from the current scroll to x. removeCallbacks stops an earlier step chain, so
        // two chains never drive the same scroller.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        removeCallbacks(scrollStep);
        ViewCompat.postOnAnimation(this, scrollStep);
    }

    /** Moves the row one animation frame along the scroller. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation has ended, which stops
            // reposting. On the last frame it reports the final x.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                ViewCompat.postOnAnimation(SwipeMenuLayout.this, this);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is measured with the parent's specs, and the row takes the content's height.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = contentView.getMeasuredWidth();
        }
        int height = contentView.getMeasuredHeight();
        // The menu's width is measured unconstrained, so it is the natural sum of its buttons. Its
        // height is fixed to the row's height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // The menu starts at x = width, off screen. Scrolling by menuWidth() brings its right edge
        // to the row's right edge.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is never intercepted, so children still see the press. A running animation
                // is stopped so the drag starts from where the row is now.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    removeCallbacks(scrollStep);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The gesture must pass the slop horizontally and be more horizontal than
                // vertical. With touchSlop 24, dx -30 and dy 10 is taken here, while dx 30 and dy
                // 40 is left to the list. requestDisallowInterceptTouchEvent keeps the
                // RecyclerView from taking the drag.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            // Event x is in the row's unscrolled coordinates, so getWidth() - getScrollX() is the
            // content's visible right edge. With width 1080 and scrollX 300, taps below 780 close
            // the menu and taps from 780 on reach the buttons.
            case MotionEvent.ACTION_UP:
                // A tap on the row's own part while the menu is open only closes the menu.
                if (isMenuOpen() && ev.getX() < getWidth() - getScrollX()) {
                    smoothCloseMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Passing DOWN to View's handler gives the row its normal pressed state and click
                // handling.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked here, because this path runs after the row
                // already owns the gesture.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The row's own press and click end once a drag starts.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The synthetic cancel clears the pressed state and any pending click or long
                    // press. recycle returns the obtained copy to the event pool.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                // Moving the finger left raises scrollX. With scrollX 100, lastX 500 and x 460,
                // the target is 140, clamped to [0, menuWidth()].
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // With menuWidth 300, a release at 151 opens the menu and one at 150 closes
                    // it.
                    if (getScrollX() > menuWidth() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                // A tap with no drag falls through to View's click handling.
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }
}
