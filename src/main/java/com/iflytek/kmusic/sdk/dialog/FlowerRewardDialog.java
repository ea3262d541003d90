/*
 * Dialog that reports a flower reward. The OK button shows a success toast and then dismisses; the
 * close button only dismisses. Callers fill in its text through the chained setters setFlowerCount
 * and setDescription.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.content.Context;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.utils.AppUtils2;

public final class FlowerRewardDialog extends BaseDialog
{
	public FlowerRewardDialog()
	{
		this(AppUtils2.getApplication());
	}

	private FlowerRewardDialog(Context context)
	{
		super(context);
		viewHelper.bindView(R.id.btn_ok).setOnClickAction(FlowerRewardOkListener.create(this));
		viewHelper.bindView(R.id.btn_close).setOnClickAction(DismissListener.create(this));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.ksdk_dialog_flower_reward;
	}

	public FlowerRewardDialog setFlowerCount(int count)
	{
		// For a count of 5 the text is "+5" followed directly by the ksdk_txt_flower string, with
		// no separator.
		viewHelper.bindView(R.id.txt_content).setText("+" + count + getContext().getString(R.string.ksdk_txt_flower));
		return this;
	}

	public FlowerRewardDialog setDescription(String description)
	{
		// description becomes the format argument of the ksdk_hint_complete_task string.
		this.viewHelper.bindView(R.id.txt_desc).setText(getContext().getString(R.string.ksdk_hint_complete_task, description));
		return this;
	}
}
