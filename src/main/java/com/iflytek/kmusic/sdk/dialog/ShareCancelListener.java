/*
 * Cancel action of ShareDialog2. It only dismisses the dialog and never calls resultListener.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.utils.function.Action;

final class ShareCancelListener implements Action
{
	private final ShareDialog2 dialog;

	private ShareCancelListener(ShareDialog2 dialog)
	{
		this.dialog = dialog;
	}

	public static Action create(ShareDialog2 dialog)
	{
		return new ShareCancelListener(dialog);
	}

	@Override
	public final void run()
	{
		this.dialog.dismiss();
	}
}
