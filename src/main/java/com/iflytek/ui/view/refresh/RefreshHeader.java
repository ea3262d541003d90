/*
 * Pull-to-refresh header for PtrFrameLayout that shows a SweetProgress and a status message.
 * PtrFrameLayout drives it through PtrUIHandler: prepare shows the pull-down text, and position
 * changes switch between pull-down and release text when the drag crosses the layout's refresh
 * offset. Begin starts the spinner, and complete shows the done text. Each position change is also
 * reported to an optional scroll listener.
 */
package com.iflytek.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.view.SweetProgress;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 自定义的刷新头
 */
public class RefreshHeader extends LinearLayout implements PtrUIHandler {

    private static final String TAG = RefreshHeader.class.getSimpleName();
    private SweetProgress progressView;
    private TextView messageView;
    private OnScrollListener listener;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as root attaches the layout's views to the header, so the returned
        // view is this header and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.ksdk_basic_view_refresh_header, this);

        progressView = (SweetProgress) view.findViewById(R.id.basic_progress);
        messageView = (TextView) view.findViewById(R.id.basic_txt_message);

    }

    /**
     * 展示下拉刷新
     */
    private void showPullDown() {
        progressView.setVisibility(VISIBLE);
        progressView.setProgress(1f);
        messageView.setText(R.string.pull_down);
    }

    @Override
    public final void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public final void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {
        // 滑动移动监听器
        if (listener != null) {
            // The listener receives the current offset on every change, before and regardless of
            // the threshold checks below.
            listener.onScroll(mPtrIndicator.getCurrentPosY());
        }

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = mPtrIndicator.getCurrentPosY();
        final int lastPos = mPtrIndicator.getLastPosY();

        // The message changes only when the drag crosses the refresh offset between two positions.
        // With an offset of 100, going from 120 to 90 shows the pull-down text and going from 100
        // to 110 shows the release text; a position exactly at 100 switches nothing.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Both branches also require a finger on the screen and a status equal to 2, so
            // crossings without touch leave the message unchanged.
            if (isUnderTouch && status == 2) {
                //下拉刷新
                showPullDown();
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == 2) {
                // 释放刷新
                progressView.setProgress(1f);
                messageView.setText(R.string.pull_release);
            }
        }
    }

    @Override
    public final void onUIRefreshPrepare(PtrFrameLayout frame) {
        // 下拉刷新，初始
        showPullDown();
    }

    @Override
    public final void onUIRefreshBegin(PtrFrameLayout frame) {
        // 动画
        progressView.beginSpinning();
        messageView.setText(R.string.pull_refreshing);
    }

    @Override
    public final void onUIRefreshComplete(PtrFrameLayout frame) {
        // 刷新完成
        progressView.setProgress(1f);
        messageView.setText(R.string.pull_complete);
    }

    /**
     * 设置滑动监听
     */
    public void setOnRefreshScollListener(OnScrollListener l) {
        // Only one listener is kept: a new call replaces the old one, and null stops the scroll
        // reports.
        listener = l;
    }

    /**
     * 下拉刷新监听
     */
    public interface OnScrollListener {
        /**
         * y is the value of PtrIndicator.getCurrentPosY at each position change.
         */
        void onScroll(int y);
    }
}
