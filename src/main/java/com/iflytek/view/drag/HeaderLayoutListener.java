package com.iflytek.view.drag;

import android.view.ViewTreeObserver;

/**
 * To measure the indicator height before hide the indicator.
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SimpleHeaderIndicator indicator;

    /**
     * Class constructor.
     *
     * @param indicator core indicator.
     */
    HeaderLayoutListener(final SimpleHeaderIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onGlobalLayout() {
        // hide the indicator once measured, then stop listening
        indicator.updateOffset(0F);
        // Unregistering after the first layout keeps later layout passes from hiding the header
        // again while it is shown.
        indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
