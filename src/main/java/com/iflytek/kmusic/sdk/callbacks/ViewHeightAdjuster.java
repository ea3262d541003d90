/*
 * Resizes a view as a refresh header scrolls, setting its layout height to its first measured
 * height plus the scroll value.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ui.view.refresh.RefreshHeader;

public final class ViewHeightAdjuster implements RefreshHeader.OnScrollListener {
    private View target;
    private int baseHeight = -1;

    public ViewHeightAdjuster(View target) {
        this.target = target;
    }

    @Override
    public final void onScroll(int perCent) {
        // Captured once, on the first call, so later heights build on the original size: a base of
        // 300 with 50 gives 350.
        if (baseHeight < 0) {
            baseHeight = target.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        lp.height = baseHeight + perCent;
        target.setLayoutParams(lp);
    }
}
