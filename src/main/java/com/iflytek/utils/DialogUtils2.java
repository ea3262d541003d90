/*
 * Shows waiting, confirm and list dialogs, loading their texts from string resources through the
 * Application returned by AppUtils2.getApplication. Every public method ends in showMessage,
 * showListDialog or the private showDialog. Only these three look up the activity and build, show
 * and return the dialog. Button and item callbacks are adapted by ActionCallback,
 * SimpleCallbackWrapper or PhotoSourceListener before they are attached.
 */
package com.iflytek.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.compat.ImagePicker;
import com.iflytek.ui.dialog.BaseDialog;
import com.iflytek.ui.dialog.ConfirmDialog;
import com.iflytek.ui.dialog.ListenerDialogBuilder;
import com.iflytek.ui.dialog.ProgressDialog;
import com.iflytek.utils.function.Action;

/**
 * 对话框的简单封装，对话框显示在当前前台的Activity上，找不到Activity时返回null
 */
public final class DialogUtils2 {
	public static Dialog showWaitingDialog() {
		// The waiting dialog reuses showMessage, so it is a progress dialog carrying the shared
		// waiting text.
		String txt = AppUtils2.getApplication().getString(R.string.ksdk_basic_tips_waiting);
		return showMessage(txt);
	}

	/**
	 * 显示提示框，作为模块的提示框实现<br>
	 *
	 * @param txtMsg          提示框的消息
	 * @param txtOK           确定按钮显示的文本信息
	 * @param okAction        点击确定后的回调
	 * @param txtCancel       取消按钮显示的文本信息
	 * @param cancelAction    点击取消的回调，可设置为空
	 */
	public static Dialog showConfirmDialog(final int txtMsg, final int txtOK, final Action okAction, final int txtCancel, final Action cancelAction) {
		Context context = AppUtils2.getApplication();
		// All three resource ids are resolved to strings before the activity lookup in showDialog.
		return showDialog(context.getString(txtMsg), context.getString(txtOK), okAction, context.getString(txtCancel), cancelAction);
	}

	/**
	 * 确认提示框
	 *
	 * @param txtMsg    提示内容
	 * @param yesAction 确认操作
	 */
	public static Dialog showConfirm(final int txtMsg, final Action yesAction) {
		Context context = AppUtils2.getApplication();
		// Delegates with the default OK and cancel labels and with no cancel action.
		return showConfirm(context.getString(txtMsg), R.string.ksdk_basic_txt_dialog_ok, yesAction, R.string.ksdk_basic_txt_dialog_cancel);
	}

	/**
	 * 显示选择照片来源的dialog
	 */
	public static Dialog showPhotoPicker(ImagePicker callback) {
		// The two item ids appear in this order, so the listener sees take-photo first and
		// choose-photo second.
		return showListDialog(PhotoSourceListener.wrap(callback), R.string.ksdk_basic_txt_take_photo, R.string.ksdk_basic_txt_choose_photo);
	}

	/**
	 * 列表Dialog
	 *
	 * @param listener   回调
	 * @param txtIds     提示文本
	 * @return ListenerDialog
	 */
	public static Dialog showListDialog(BaseDialog.ItemSelectListener<?> listener, int... txtIds) {
		Dialog d = null;
		String[] items = null;
		// With no ids, items stays null and is passed on to the builder as null.
		if (txtIds.length > 0) {
			items = new String[txtIds.length];
			for (int i = 0; i < txtIds.length; i++) {
				// Texts are resolved before the activity lookup, so the resources are read even
				// when no dialog ends up shown.
				items[i] = AppUtils2.getApplication().getString(txtIds[i]);
			}
		}
		Activity activity = AppUtils2.getTopActivity();
		if (activity != null) {
			// The list can be cancelled and has a cancel button, and item selections go to the
			// listener.
			d = new ListenerDialogBuilder.Builder(activity).cancelable().items((Object[]) items).onItemSelected(listener).negativeButton(R.string.ksdk_basic_txt_dialog_cancel).build();
			d.show();
		}
		return d;
	}

	/**
	 * 显示消息提示框
	 */
	public static Dialog showMessage(CharSequence message) {
		Dialog d = null;
		Activity activity = AppUtils2.getTopActivity();
		if (activity == null) {
			return null;
		}
		d = new ProgressDialog.Builder(activity).message(message).build();
		d.show();
		return d;
	}

	/**
	 * 显示确认取消框
	 */
	public static Dialog showConfirm(CharSequence message, int okTxt, Action okAction, int cancelTxt) {
		// Passes null as the cancel action, so the cancel button only gets whatever
		// SimpleCallbackWrapper does with null.
		return showDialog(message, AppUtils2.getApplication().getString(okTxt), okAction, AppUtils2.getApplication().getString(cancelTxt), null);
	}

	private static Dialog showDialog(
			CharSequence msg, CharSequence okTxt, Action okAction, CharSequence cancelTxt, Action cancelAction) {
		Dialog d = null;
		Activity activity = AppUtils2.getTopActivity();
		if (activity == null) {
			return null;
		}
		// The OK and cancel actions are adapted by different wrappers before being attached as
		// button callbacks.
		d = new ConfirmDialog.Builder(activity).message(msg)
				.positiveButton(okTxt, ActionCallback.wrap(okAction))
				.negativeButton(cancelTxt, SimpleCallbackWrapper.wrap(cancelAction))
				.build();
		d.show();
		return d;
	}
}
