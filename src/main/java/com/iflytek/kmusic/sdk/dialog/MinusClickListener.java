/*
 * Minus button of SendFlowerDialog. It lowers the number in the count field by one and keeps the
 * caret after the digits.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.view.View;

import com.iflytek.kmusic.sdk.R;

final class MinusClickListener implements View.OnClickListener
{
	private final SendFlowerDialog dialog;

	private MinusClickListener(SendFlowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public static View.OnClickListener create(SendFlowerDialog dialog)
	{
		return new MinusClickListener(dialog);
	}

	@Override
	public final void onClick(View v)
	{
		// Stops at zero: a field showing 1 becomes "0", and at 0 nothing changes. Text that
		// getSelectedCount reads as 0 is also left as it is.
		if (this.dialog.getSelectedCount() > 0)
		{
			this.dialog.viewHelper.bindView(R.id.edt_content).setText(String.valueOf(this.dialog.getSelectedCount() - 1));
			this.dialog.moveCursorToEnd();
		}
	}
}
