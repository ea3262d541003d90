/*
 * Send action of SendFlowerDialog, which checks the chosen count against the owned balance. A
 * count above the balance, or a balance of zero, opens a confirm dialog whose go-get button routes
 * to FlowerAccountActivity. A positive count within the balance dismisses the dialog and reports
 * the count to countListener.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.FlowerAccountActivity;
import com.iflytek.module.Router;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.function.Action;

final class SendFlowerCallback implements Action
{
	private final SendFlowerDialog dialog;

	private SendFlowerCallback(SendFlowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public static Action create(SendFlowerDialog dialog)
	{
		return new SendFlowerCallback(dialog);
	}

	@Override
	public final void run()
	{
		int selectedFlowerCount = this.dialog.getSelectedCount();
		// With 0 owned the confirm dialog appears even when 0 is selected; with 5 owned, a
		// selection of 6 triggers it.
		if (this.dialog.flowerCount == 0 || selectedFlowerCount > this.dialog.flowerCount)
		{
			DialogUtils2.showConfirmDialog(R.string.ksdk_hint_flower_not_enough, R.string.ksdk_btn_go_get, AccountCallback.create(Router.build(FlowerAccountActivity.class)), R.string.ksdk_basic_txt_dialog_cancel, null);
		}
		else if (selectedFlowerCount > 0)
		{
			this.dialog.dismiss();
			// The count is read again from the edit text here, after dismiss.
			if (this.dialog.countListener != null) this.dialog.countListener.accept(this.dialog.getSelectedCount());
		}
	}
}
