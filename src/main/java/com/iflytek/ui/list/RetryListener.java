/*
 * Forwards the tips view's retry action to autoRefresh on the refresh layout it was created with.
 */
package com.iflytek.ui.list;

import com.iflytek.ui.view.TipsView;
import com.iflytek.ui.view.refresh.RefreshFrameLayout;

final class RetryListener implements TipsView.OnRetryListener {
	private final RefreshFrameLayout layout;
	private RetryListener(RefreshFrameLayout layout) {
		this.layout = layout;
	}

	public static TipsView.OnRetryListener create(RefreshFrameLayout layout) {
		return new RetryListener(layout);
	}

	@Override
	public final void onRetry() {
		layout.autoRefresh();
	}
}
