/*
 * Close action of FlowerRewardDialog; it only dismisses the dialog it was created for.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.utils.function.Action;

final class DismissListener implements Action
{
	private final FlowerRewardDialog dialog;

	private DismissListener(FlowerRewardDialog dialog)
	{
		this.dialog = dialog;
	}

	public static Action create(FlowerRewardDialog dialog)
	{
		return new DismissListener(dialog);
	}

	@Override
	public final void run()
	{
		this.dialog.dismiss();
	}
}
