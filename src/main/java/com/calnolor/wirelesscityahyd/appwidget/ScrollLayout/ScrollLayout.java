/*
 * Keeps the panel's position as a negative vertical scroll: the content's top sits at
 * -getScrollY(), so a scroll of -400 puts it 400 px down. Programmatic moves go through
 * scrollToStatus, which starts a Scroller and runs scrollStep once per frame until settle records
 * the state and tells the listener; before the first layout the request waits in pendingStatus.
 * Touches pass dispatchTouchEvent, then onInterceptTouchEvent, which takes a vertical drag from
 * the children only when it should move the panel, then onTouchEvent, which drags and on release
 * snaps to nearestStatus. onScrollChanged reports every position change, from drags and animations
 * alike.
 */
package com.calnolor.wirelesscityahyd.appwidget.ScrollLayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A panel that slides up and down over the screen beneath it. Its content's top stands at
 * minOffset when OPENED, at maxOffset when CLOSED, and exitOffset above the bottom edge when
 * EXIT (only a strip shows). A vertical drag moves the panel; on release it settles on the
 * nearest of those states, and the listener hears the moves and the state it settles on.
 * Touches above the content's top go to the views beneath.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /** 1 when opened, 0 when closed or lower. */
        void onScroll(float scrollProgressPercent);

        /** The content's top, in pixels from this layout's top. */
        void onPositionChanged(int position);

        void onStatusChanged(Status status);
    }

    private static final int SCROLL_DURATION = 300;

    /**
     * Set only by settle, after an animation or a pending jump ends; a drag does not change it.
     */
    public Status currentStatus = Status.CLOSED;
    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean isSupportExit;
    private boolean allowHorizontalScroll;
    private OnScrollChangedListener listener;
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * A state asked for before layout; only the last request is kept.
     */
    private Status pendingStatus;
    /**
     * The state the running animation heads for; kept after an abort so a touch that only holds
     * the panel can resume it.
     */
    private Status targetStatus;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * True once a vertical move in this gesture passes the touch slop.
     */
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The ScrollLayout shown in the activity's window, or null when it has none. */
    public static ScrollLayout from(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order, so the first ScrollLayout met wins.
     */
    private static ScrollLayout find(View view) {
        if (view instanceof ScrollLayout) {
            return (ScrollLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScrollLayout found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        this.isSupportExit = isSupportExit;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void scrollToOpen() {
        scrollToStatus(Status.OPENED);
    }

    public void scrollToClose() {
        scrollToStatus(Status.CLOSED);
    }

    public void scrollToExit() {
        scrollToStatus(Status.EXIT);
    }

    /** The content's top for a state. */
    private int topOf(Status status) {
        switch (status) {
            case OPENED:
                return minOffset;
            case EXIT:
                // Example: 1920 px high with exitOffset 200 puts the top at 1720.
                return getHeight() - exitOffset;
            default:
                return maxOffset;
        }
    }

    private void scrollToStatus(Status status) {
        if (getHeight() == 0) {
            // Not laid out yet: the state is taken as soon as the height is known.
            pendingStatus = status;
            return;
        }
        targetStatus = status;
        // Example: opening with minOffset 100 from a top of 800 scrolls from -800 by +700 to -100
        // over 300 ms.
        int targetY = -topOf(status);
        scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), SCROLL_DURATION);
        // Dropping a queued step first keeps just one frame chain posting itself.
        removeCallbacks(scrollStep);
        ViewCompat.postOnAnimation(this, scrollStep);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (pendingStatus != null && getHeight() > 0) {
            Status status = pendingStatus;
            pendingStatus = null;
            // Jumps straight there with no animation, then reports the state.
            scrollTo(0, -topOf(status));
            settle(status);
        }
    }

    /** Moves the panel one animation frame along the scroller; settles when it arrives. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset is false once the scroller has ended or been aborted; clearing
            // targetStatus before settle makes it fire once per animation.
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                ViewCompat.postOnAnimation(ScrollLayout.this, this);
            } else if (targetStatus != null) {
                Status status = targetStatus;
                targetStatus = null;
                settle(status);
            }
        }
    };

    private void settle(Status status) {
        currentStatus = status;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            int position = -t;
            // Example: minOffset 100, maxOffset 900 and a top of 500 give 0.5; tops below
            // maxOffset, such as the exit state, clamp to 0, and a range of zero or less reports
            // 1.
            float range = maxOffset - minOffset;
            float progress = range <= 0 ? 1f : (maxOffset - position) / range;
            listener.onScroll(Math.max(0f, Math.min(1f, progress)));
            listener.onPositionChanged(position);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Refusing the down outside the content means this layout gets none of that gesture, so it
        // reaches the views beneath.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < -getScrollY()) {
            return false;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && !dragging && targetStatus != null && scroller.isFinished()) {
            // A touch that held the panel without dragging lets it go on to its state.
            scrollToStatus(targetStatus);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                // A touch stops an animation where it is; targetStatus stays, so
                // dispatchTouchEvent can resume it if the touch never drags.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    removeCallbacks(scrollStep);
                }
                // Down is never intercepted, so children still get taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = ev.getY() - downY;
                // With horizontal scrolling allowed, a mostly sideways move stays with the
                // children.
                if (allowHorizontalScroll && dx > Math.abs(dy)) {
                    return false;
                }
                if (Math.abs(dy) <= touchSlop) {
                    return false;
                }
                // An opened panel lets its list scroll, and moves only when the list is at its
                // top and the drag goes down.
                if (-getScrollY() <= minOffset && (dy < 0 || canContentScrollUp(this))) {
                    return false;
                }
                // Intercepting cancels the gesture for the child and sends the rest to
                // onTouchEvent; resetting lastY here keeps the panel from jumping by the slop
                // distance.
                dragging = true;
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    private static boolean canContentScrollUp(View view) {
        // Any visible list, scroll view or recycler anywhere below that is not at its top counts;
        // -1 asks about scrolling toward the top.
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof RecyclerView) {
            return view.getVisibility() == VISIBLE && ViewCompat.canScrollVertically(view, -1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canContentScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; returning true keeps the gesture here.
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    int lowest = isSupportExit ? getHeight() - exitOffset : maxOffset;
                    // Moves by the finger's travel since the last event: a top of 500 with a 30 px
                    // move down becomes 530, kept between minOffset and the lowest allowed top.
                    int top = -getScrollY() + (int) (ev.getY() - lastY);
                    top = Math.max(minOffset, Math.min(lowest, top));
                    scrollTo(0, -top);
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Snaps from wherever the drag left the panel.
                    scrollToStatus(nearestStatus(-getScrollY()));
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private Status nearestStatus(int top) {
        // Splits at midpoints: with minOffset 100, maxOffset 900, height 1920 and exitOffset 200,
        // a top under 500 opens, one over 1310 exits when exit is supported, and anything else
        // closes.
        if (top < (minOffset + maxOffset) / 2) {
            return Status.OPENED;
        }
        if (isSupportExit && top > (maxOffset + getHeight() - exitOffset) / 2) {
            return Status.EXIT;
        }
        return Status.CLOSED;
    }
}
