/*
 * Keeps the comment dialog's send button in step with its edit text. After each change the button
 * is marked selected and not clickable while the text is empty, and unselected and clickable
 * otherwise.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.AppUtils2;

final class CommentTextWatcher implements TextWatcher
{
	final CommentDialog dialog;

	CommentTextWatcher(CommentDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// Despite its name, enabled is true when the text is empty. It feeds setSelected directly
		// and setClickable inverted.
		boolean enabled = AppUtils2.isEmpty(String.valueOf(editable));
		this.dialog.viewHelper.bindView(R.id.btn_send).setSelected(enabled).setClickable(!enabled);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
