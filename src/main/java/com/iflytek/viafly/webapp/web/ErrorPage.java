/*
 * Error screen inflated from the "error" layout, with a refresh icon whose state drawable is built
 * from a normal and a dim refresh icon. The owner attaches its own click handler through
 * getRefreshBtn, as HomePageBrowserView does.
 */
package com.iflytek.viafly.webapp.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.viafly.utils.ResourceUtils;

public class ErrorPage extends LinearLayout {
    private ImageView mRefresh;

    public ErrorPage(Context context) {
        this(context, null);
    }

    public ErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View errorRoot = ResourceUtils.extractView(context, "error", this);
        if (errorRoot != null) {
            mRefresh = (ImageView) errorRoot.findViewWithTag("error_refresh");
            Drawable state;
            try {
                state = ResourceUtils.getStateDrawList(context, null, new String[] {
                        "ic_browser_refresh",
                        "ic_browser_refresh_dim" });
                mRefresh.setImageDrawable(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null when the layout could not be inflated or has no view tagged "error_refresh".
     */
    public ImageView getRefreshBtn() {
        return mRefresh;
    }
}
