package com.iflytek.view.drag;

import android.view.ViewTreeObserver;

/**
 * To measure the indicator height before hide the indicator.
 */
final class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SimpleFooterIndicator indicator;

    /**
     * Class constructor.
     *
     * @param indicator core indicator.
     */
    FooterLayoutListener(final SimpleFooterIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onGlobalLayout() {
        // hide the indicator once measured, then stop listening
        indicator.updateOffset(0F);
        // Removing the listener makes the hide happen just once, so later layouts don't undo an
        // offset that is showing.
        indicator.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
