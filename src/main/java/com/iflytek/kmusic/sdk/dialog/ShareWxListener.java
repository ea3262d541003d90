/*
 * Share action bound to btn_share_wx. It passes code 3 to the dialog's resultListener when one is
 * set and leaves the dialog open.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.utils.function.Action;

final class ShareWxListener implements Action
{
	private final ShareDialog2 dialog;

	private ShareWxListener(ShareDialog2 dialog)
	{
		this.dialog = dialog;
	}

	public static Action create(ShareDialog2 dialog)
	{
		return new ShareWxListener(dialog);
	}

	@Override
	public final void run()
	{
		if (this.dialog.resultListener != null) this.dialog.resultListener.accept(3);
	}
}
