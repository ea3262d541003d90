/*
 * Turns accumulated vertical scroll into progress over the first 200dp, capped at 1. A zero dy
 * event restarts the count.
 */
package com.iflytek.kmusic.sdk.callbacks;

import android.support.v7.widget.RecyclerView;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DensityUtils;

public abstract class ScrollProgressListener extends RecyclerView.OnScrollListener {
    private float scrollOffset;

    public final void resetScroll() {
        onScrollProgress(scrollOffset = 0f);
    }

    protected abstract void onScrollProgress(float progress);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy == 0) {
            // 垂直偏移为 0 时重置累计值
            resetScroll();
        }
        scrollOffset += dy;
        // Example: at density 2, 100px gives 0.25 and 500px gives 1. There is no lower bound, so
        // values can go negative.
        onScrollProgress(Math.min(scrollOffset / DensityUtils.dpToPx(AppUtils2.getApplication(), 200f), 1f));
    }
}
