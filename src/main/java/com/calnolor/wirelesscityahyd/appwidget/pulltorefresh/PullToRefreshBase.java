package com.calnolor.wirelesscityahyd.appwidget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A view that holds a scrolling view and refreshes it when it is pulled down from its top: a
 * header (the page's festival picture, if any, and a hint) follows the finger, and letting go past
 * the header's height calls the listener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * The header moves half as far as the finger: a 200 px pull opens it 100 px.
     */
    private static final float FRICTION = 2.0f;

    private final FrameLayout header;
    private final ImageView headerImage;
    private final TextView headerText;
    private final int headerHeight;
    private final int touchSlop;
    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private View relative;
    private float lastY;
    private float initialY;
    private boolean dragging;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp, 180 px at density 3: letting go once the header is open this far refreshes, so
        // the finger must travel 360 px.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new FrameLayout(context);
        headerImage = new ImageView(context);
        headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(headerImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        headerText = new TextView(context);
        headerText.setTextColor(Color.GRAY);
        header.addView(headerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // super.addView, since this class's addView sends children into the refreshable view. The
        // header goes first, above the content.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // Offset 0 gives a top margin of minus the header height, so the header starts hidden
        // above the view.
        setHeaderOffset(0);
        // Called from this constructor, before a subclass's own fields are set, so
        // createRefreshableView must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that scrolls and is refreshed. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    /** The children that the layout gives go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from the layout file go into the refreshable view; a ScrollView accepts only
        // one.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** The picture shown behind the header; empty shows none. */
    public void setImageUrl(String url) {
        // A null or empty url loads nothing and leaves the current picture as it is.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(headerImage);
        }
    }

    /** A bar of the page that is hidden while the page is pulled. */
    public void setRelative(View view) {
        this.relative = view;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh: the header closes and pulling works again. */
    public void onRefreshComplete() {
        // refreshing is cleared before the header closes, so setHeaderOffset picks the pull hint,
        // not the refreshing text.
        refreshing = false;
        setHeaderOffset(0);
        if (relative != null) relative.setVisibility(VISIBLE);
    }

    private void setHeaderOffset(int offset) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        // Offset 0 hides the header, offset headerHeight shows it fully at margin 0; larger
        // offsets push the content down.
        params.topMargin = offset - headerHeight;
        header.setLayoutParams(params);
        // While refreshing the text stays fixed; otherwise it depends on whether the pull has
        // reached headerHeight.
        headerText.setText(refreshing ? "正在刷新..." : offset >= headerHeight ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing every touch goes to the children and the header stays open.
        if (refreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the touch slop, with the content at its top, starts a
                // drag; other moves stay with the child so it can scroll.
                if (isReadyForPull() && event.getY() - initialY > touchSlop) {
                    lastY = event.getY();
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture comes to onTouchEvent instead of the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // A down event reaches here only when no child took it; the gesture is kept only
                // if the content is at its top.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                // Moves above the starting point are clamped to 0, so the header never goes
                // further up than hidden.
                int offset = (int) Math.max(0, (lastY - initialY) / FRICTION);
                setHeaderOffset(offset);
                // The bar is hidden while any of the header shows.
                if (relative != null) relative.setVisibility(offset > 0 ? GONE : VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Same measure as the offset: the finger must have travelled at least twice the
                // header height.
                if ((lastY - initialY) / FRICTION >= headerHeight) {
                    refreshing = true;
                    // The header stays fully open until onRefreshComplete.
                    setHeaderOffset(headerHeight);
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                } else {
                    setHeaderOffset(0);
                    if (relative != null) relative.setVisibility(VISIBLE);
                }
                return true;
            default:
                return false;
        }
    }

    /** Told when the view is pulled and let go. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
