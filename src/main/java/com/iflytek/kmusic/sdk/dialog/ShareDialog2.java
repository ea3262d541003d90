/*
 * Bottom-anchored, full-width share sheet. The constructor binds cancel and the two share buttons.
 * The share buttons report a code to resultListener (3 for btn_share_wx, 4 for btn_share_wx_cycle)
 * without dismissing, while cancel only dismisses. setDeleteListener and setFeedbackListener show
 * their button only for a non-null action, and wrap that action so the dialog closes before it
 * runs.
 */
package com.iflytek.kmusic.sdk.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.Consumer;

public final class ShareDialog2 extends BaseDialog
{
	/**
	 * Read by ShareWxListener and ShareWxCycleListener at click time, so it may be set after
	 * construction; when it is null, the share buttons do nothing.
	 */
	Consumer<Integer> resultListener;

	public ShareDialog2()
	{
		this(AppUtils2.getApplication());
	}

	private ShareDialog2(Context context)
	{
		super(context);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		// 注册取消与分享点击事件
		viewHelper.bindView(R.id.btn_cancel).setOnClickAction(ShareCancelListener.create(this));
		viewHelper.bindView(R.id.btn_share_wx).setOnClickAction(ShareWxListener.create(this));
		viewHelper.bindView(R.id.btn_share_wx_cycle).setOnClickAction(ShareWxCycleListener.create(this));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.ksdk_dialog_share;
	}

	@Override
	protected int getGravity()
	{
		return Gravity.BOTTOM;
	}

	// 设置删除按钮
	public ShareDialog2 setDeleteListener(Action listener)
	{
		// A null listener hides the button but still binds a ShareDeleteCallback, whose run skips
		// the null action.
		viewHelper.bindView(R.id.btn_share_delete).setVisibility(listener != null ? View.VISIBLE : View.GONE);
		viewHelper.bindView(R.id.btn_share_delete).setOnClickAction(ShareDeleteCallback.create(this, listener));
		return this;
	}

	// 设置反馈按钮
	public ShareDialog2 setFeedbackListener(Action listener)
	{
		// Same pattern as the delete button: a null action hides the button, and the wrapper skips
		// the action when it runs.
		viewHelper.bindView(R.id.btn_share_feedback).setVisibility(listener != null ? View.VISIBLE : View.GONE);
		viewHelper.bindView(R.id.btn_share_feedback).setOnClickAction(ShareFeedbackListener.create(this, listener));
		return this;
	}

	public ShareDialog2 setResultListener(Consumer<Integer> resultListener)
	{
		// Replaces any earlier listener and returns this, so calls can be chained.
		this.resultListener = resultListener;
		return this;
	}
}
