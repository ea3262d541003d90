/*
 * Feedback action of ShareDialog2. It closes the dialog if it is still showing, then runs the
 * caller's action when one was given.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.utils.function.Action;

final class ShareFeedbackListener implements Action
{
	private final ShareDialog2 dialog;

	private final Action callback;

	private ShareFeedbackListener(ShareDialog2 dialog, Action callback)
	{
		this.dialog = dialog;
		this.callback = callback;
	}

	public static Action create(ShareDialog2 dialog, Action callback)
	{
		return new ShareFeedbackListener(dialog, callback);
	}

	@Override
	public final void run()
	{
		// If the dialog is already closed, dismiss is skipped but the callback still runs.
		if (this.dialog.isShowing()) this.dialog.dismiss();
		if (this.callback != null) this.callback.run();
	}
}
