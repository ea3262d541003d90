/*
 * Task that CommentDialog posts 500 ms after construction. It finds edt_content through the
 * dialog's viewHelper and asks SdkViewHelper to show the soft keyboard for that field.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.widget.EditText;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;

final class ShowKeyboardRunnable implements Runnable
{
	private final CommentDialog dialog;

	private ShowKeyboardRunnable(CommentDialog dialog)
	{
		this.dialog = dialog;
	}

	public static Runnable create(CommentDialog dialog)
	{
		return new ShowKeyboardRunnable(dialog);
	}

	@Override
	public final void run()
	{
		SdkViewHelper.setSoftInputVisible((EditText) this.dialog.viewHelper.findView(R.id.edt_content), true);
	}
}
