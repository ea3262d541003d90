/*
 * Send action of CommentDialog. Empty text shows the empty toast and keeps the dialog open;
 * otherwise the dialog is dismissed and the text is passed to resultListener, if one is set.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

final class SendCallback implements Action
{
	private final CommentDialog dialog;

	private SendCallback(CommentDialog dialog)
	{
		this.dialog = dialog;
	}

	public static Action create(CommentDialog dialog)
	{
		return new SendCallback(dialog);
	}

	@Override
	public final void run()
	{
		String content = this.dialog.viewHelper.getText(R.id.edt_content);
		if (AppUtils2.isEmpty(content)) ToastUtils.showEmpty();
		else
		{
			// Dismiss runs first, so the watcher is already detached and the dialog closed when
			// the listener receives the text.
			this.dialog.dismiss();
			if (this.dialog.resultListener != null) this.dialog.resultListener.accept(content);
		}
	}
}
