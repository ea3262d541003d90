package com.calnolor.wirelesscityahyd.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

/**
 * 公共弹窗
 *
 */
public class CustomDialog extends Dialog implements View.OnClickListener{
	/** 上下文 */
	Context context;
	/**
	 * Stays null unless the three-argument constructor is used.
	 */
	private NoticeDialogListener listener;
	/**
	 * @param _context 上下文
	 */
	public CustomDialog(Context _context) {
		super(_context);
		this.context = _context;
	}

	/**
	 * @param _context 上下文
	 * @param theme 主题
	 */
	public CustomDialog(Context _context, int theme) {
		super(_context, theme);
		this.context = _context;
	}

	/**
	 * @param _context 上下文
	 * @param theme 主题
	 * @param _listener 监听事件
	 */
	public CustomDialog(Context _context, int theme,
                        NoticeDialogListener _listener) {
		super(_context, theme);
		this.context = _context;
		this.listener = _listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both ids must be in the dialog's content when onCreate runs. A missing one gives null,
		// and setOnClickListener then throws NullPointerException.
		TextView queren = (TextView)findViewById(R.id.queren);
		TextView cancel =(TextView)findViewById(R.id.cancel);
		queren.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Focus starts on the confirm view.
		queren.requestFocus();
	}

	@Override
	public void onClick(View view) {
		// dialogs built without a listener ignore clicks
		if (listener != null) {
			// Both views call the same listener, which must tell them apart by view id.
			listener.onClick(view);
		}
	}

	/**
	 * 操作弹窗点击时间
	 */
	public interface NoticeDialogListener {
		public void onClick(View view);
	}
}
