/*
 * Shared click listener that ignores the clicked view and calls
 * SimpleSingActivity.showModeNotSupported on every click.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;

/**
 * 委托调用 {@link SimpleSingActivity#handleFinish()}
 */
final class FinishClickListener implements View.OnClickListener {
    /**
     * Holds no state, so one instance serves all callers.
     */
    private static final FinishClickListener INSTANCE = new FinishClickListener();

    private FinishClickListener() {
        // 单例
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(View view) {
        SimpleSingActivity.showModeNotSupported();
    }
}
