/*
 * Bottom-anchored, full-width dialog for choosing how many flowers to send; show does nothing
 * unless a user is logged in. The owned balance is read once from UserSession into flowerCount at
 * construction. The edit text edt_content holds the chosen number and is what getSelectedCount
 * parses. PlusClickListener, MinusClickListener and SendFlowerCallback read and write that field
 * through this dialog. moveCursorToEnd puts the caret back after the digits each time the text is
 * replaced.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.FlowerAccountActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.module.Router;
import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

public final class SendFlowerDialog extends BaseDialog
{
	/**
	 * Snapshot of the balance; it does not follow later changes to the session user.
	 */
	int flowerCount = 0;
	/**
	 * Receives the chosen count after a valid send; when it is null, a send only dismisses the
	 * dialog.
	 */
	Consumer<Integer> countListener;

	public SendFlowerDialog()
	{
		this(AppUtils2.getApplication());
	}

	private SendFlowerDialog(Context context)
	{
		super(context);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		this.flowerCount = UserSession.INSTANCE.getUser().flower;

		String template = getContext().getString(R.string.ksdk_txt_already_had_flower_count, this.flowerCount);
		String count = String.valueOf(this.flowerCount);
		viewHelper.bindView(R.id.txt_count_flower).setText(SdkViewHelper.highlightText(template, count, getContext().getResources().getColor(R.color.ksdk_app_theme_orange)));
		// The field starts at 1 when any flowers are owned and at 0 when none are, since
		// Math.min(1, 0) is 0.
		viewHelper.bindView(R.id.edt_content).setText(String.valueOf(Math.min(1, this.flowerCount)));
		moveCursorToEnd();

		viewHelper.bindView(R.id.txt_count_flower).setOnClickAction(FlowerAccountCallback.create(Router.build(FlowerAccountActivity.class)));
		viewHelper.bindView(R.id.btn_plus).setOnClick(PlusClickListener.create(this));
		viewHelper.bindView(R.id.btn_minus).setOnClick(MinusClickListener.create(this));
		viewHelper.bindView(R.id.btn_send_flower).setOnClickAction(SendFlowerCallback.create(this));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.ksdk_dialog_send_flower;
	}

	public SendFlowerDialog setCountListener(Consumer<Integer> listener)
	{
		this.countListener = listener;
		return this;
	}

	@Override
	protected int getGravity()
	{
		return Gravity.BOTTOM;
	}

	final int getSelectedCount()
	{
		// 0 is the default handed to AppUtils2.toInt for text it cannot turn into a number.
		return AppUtils2.toInt(viewHelper.getText(R.id.edt_content), 0);
	}

	/**
	 * Called after each setText, because replacing EditText content moves the selection to the
	 * start. The caret goes to the text length, for example index 2 for "12".
	 */
	final void moveCursorToEnd()
	{
		((EditText) viewHelper.findView(R.id.edt_content)).setSelection(viewHelper.getText(R.id.edt_content).length());
	}

	@Override
	public void show()
	{
		// With no logged-in user the call is ignored.
		if (UserSession.INSTANCE.isLogin())
		{
			super.show();
		}
	}
}
