package com.calnolor.wirelesscityahyd.appwidget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header of the news lists while they refresh: a spinner and a text; the text set by
 * setRefreshCompleteText is shown once the refresh is over.
 */
public class CustomGifHeader extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;
    /**
     * Shown after a refresh unless setRefreshCompleteText gives another text.
     */
    private String completeText = "刷新完成";

    public CustomGifHeader(Context context) {
        this(context, null);
    }

    public CustomGifHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setText("正在刷新...");
        text.setPadding(padding, 0, 0, 0);
        addView(text);
    }

    public void setRefreshCompleteText(String completeText) {
        // Takes effect the next time the header is hidden.
        this.completeText = completeText;
    }

    /** Shown while refreshing, the complete text once hidden again. */
    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes; only this view's own changes switch
        // the state.
        if (changedView != this) return;
        // INVISIBLE and GONE both count as finished: spinner hidden, complete text shown.
        boolean refreshing = visibility == VISIBLE;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        text.setText(refreshing ? "正在刷新..." : completeText);
    }
}
