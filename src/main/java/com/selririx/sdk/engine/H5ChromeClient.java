/*
 * Replaces the page's JavaScript alert, confirm and prompt with native dialogs. Every dialog is
 * non-cancelable and consumes all key presses, the back key included, so only its buttons close
 * it. Titles and button labels are looked up by resource name through RESUtil. Each handler
 * returns true so the web view does not show its own dialog.
 */
package com.selririx.sdk.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selririx.sdk.util.RESUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class H5ChromeClient extends WebChromeClient {

	private H5WebView mWebView;
	private Context mContext;

	public H5ChromeClient(Context context, H5WebView web) {
		this.mContext = context;
		this.mWebView = web;
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// The dialog is built on the web view's context, while the texts come from the context
		// given to the constructor.
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(RESUtil.getStringByName(mContext, "duowan_dialog_title_prompt")).setMessage(message)
				.setPositiveButton(RESUtil.getStringByName(mContext, "duowan_dialog_btn_ok"), null);
		// 屏蔽所有按键
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		// The result is confirmed as soon as the dialog is shown, so the script continues without
		// waiting for OK.
		result.confirm();
		return true;
	}

	/**
	 * Script execution waits until a button settles the result: OK confirms and Cancel cancels.
	 */
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(RESUtil.getStringByName(mContext, "duowan_dialog_title_prompt")).setMessage(message)
				.setPositiveButton(RESUtil.getStringByName(mContext, "duowan_dialog_btn_ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNeutralButton(RESUtil.getStringByName(mContext, "duowan_dialog_btn_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		// Also cancels the result if the dialog is cancelled some other way, so the script is not
		// left waiting.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(RESUtil.getStringByName(mContext, "duowan_dialog_title_prompt")).setMessage(message);
		// Single-line field pre-filled with the script's default value.
		final EditText editText = new EditText(view.getContext());
		editText.setSingleLine();
		editText.setText(defaultValue);
		builder.setView(editText).setPositiveButton(RESUtil.getStringByName(mContext, "duowan_dialog_btn_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK returns the edited text to the script; Cancel returns no value.
				result.confirm(editText.getText().toString());
			}
		}).setNeutralButton(RESUtil.getStringByName(mContext, "duowan_dialog_btn_cancel"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});

		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	}
}
