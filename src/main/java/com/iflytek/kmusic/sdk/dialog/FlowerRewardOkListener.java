/*
 * OK action of FlowerRewardDialog. It shows the reward-success toast by string id, then dismisses
 * the dialog.
 */
package com.iflytek.kmusic.sdk.dialog;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

final class FlowerRewardOkListener implements Action
{
	private final FlowerRewardDialog dialog;

	private FlowerRewardOkListener(FlowerRewardDialog dialog)
	{
		this.dialog = dialog;
	}

	public static Action create(FlowerRewardDialog dialog)
	{
		return new FlowerRewardOkListener(dialog);
	}

	@Override
	public final void run()
	{
		ToastUtils.showText(R.string.ksdk_hint_get_reword_success);
		this.dialog.dismiss();
	}
}
