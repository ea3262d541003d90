/*
 * Plus button of SendFlowerDialog. It raises the number in the count field by one and keeps the
 * caret after the digits.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.view.View;

import com.iflytek.kmusic.sdk.R;

final class PlusClickListener implements View.OnClickListener
{
	private final SendFlowerDialog dialog;

	private PlusClickListener(SendFlowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public static View.OnClickListener create(SendFlowerDialog dialog)
	{
		return new PlusClickListener(dialog);
	}

	@Override
	public final void onClick(View v)
	{
		// The upper bound is the balance captured at dialog creation: with 3 owned, 3 stays 3. A
		// typed value above the bound is not lowered, only not raised further.
		if (this.dialog.getSelectedCount() < this.dialog.flowerCount)
		{
			this.dialog.viewHelper.bindView(R.id.edt_content).setText(String.valueOf(this.dialog.getSelectedCount() + 1));
			this.dialog.moveCursorToEnd();
		}
	}
}
