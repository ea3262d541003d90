/*
 * Bottom-anchored, full-width dialog for typing a comment, built on the application context. The
 * constructor attaches CommentTextWatcher to keep the send button in step with the text, and
 * schedules ShowKeyboardRunnable to raise the soft keyboard. It binds SendCallback to the send
 * button, which hands non-empty text to resultListener. dismiss detaches the watcher, and show
 * does nothing unless a user is logged in.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.content.Context;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

public final class CommentDialog extends BaseDialog
{
	private final TextWatcher textWatcher;
	/**
	 * Package-private so SendCallback can read it at click time; when it is null, a send only
	 * dismisses the dialog.
	 */
	Consumer<String> resultListener;

	public CommentDialog()
	{
		this(AppUtils2.getApplication());
	}

	private CommentDialog(Context context)
	{
		super(context);
		this.textWatcher = new CommentTextWatcher(this);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		viewHelper.postDelayed(ShowKeyboardRunnable.create(this), 500L);

		viewHelper.findTextView(R.id.edt_content).addTextChangedListener(this.textWatcher);
		// Runs the watcher once before any typing, so the send button starts in the state the
		// watcher computes rather than the layout default.
		this.textWatcher.afterTextChanged(null);
		viewHelper.bindView(R.id.btn_send).setOnClickAction(SendCallback.create(this));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.ksdk_dialog_comment;
	}

	public CommentDialog setResultListener(Consumer<String> resultListener)
	{
		this.resultListener = resultListener;
		return this;
	}

	@Override
	protected int getGravity()
	{
		return Gravity.BOTTOM;
	}

	@Override
	public void dismiss()
	{
		// Detaches the watcher added in the constructor, so the edit text stops calling back into
		// a dialog that is closing.
		viewHelper.findTextView(R.id.edt_content).removeTextChangedListener(this.textWatcher);
		super.dismiss();
	}

	@Override
	public void show()
	{
		// With no logged-in user the call is ignored and the dialog never appears.
		if (UserSession.INSTANCE.isLogin())
		{
			super.show();
		}
	}
}
