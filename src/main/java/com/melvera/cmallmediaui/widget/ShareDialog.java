/*
 * Shows a bottom-anchored, full-width sheet of share targets (QQ, Qzone, WeChat, favorite, Weibo)
 * plus a cancel button. The constructor inflates the layout and tags each target row with a
 * TypeEnum value. Tapping a row passes that value to the registered ShareBackListener. show()
 * picks which rows to make visible and opens the dialog. The listener can be set before or after
 * show(), because rows look it up only when tapped.
 */
package com.melvera.cmallmediaui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvera.cmallmediaui.R;

/**
 * 分享Dialog
 * 
 */
public class ShareDialog {

	private Dialog dialog;
	private View inflate;
	private LinearLayout llQQ;
	private LinearLayout llQzone;
	private LinearLayout llWechat;
	private LinearLayout llFavorite;
	private LinearLayout llWeibo;
	private Button btnCancel;

	
	public enum TypeEnum{
		QQ,QZONE,WECHAT,FAVORITE,WEIBO
	}
	
	public ShareDialog(Context context) {
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		inflate = LayoutInflater.from(context).inflate(R.layout.cm_share_dialog, null);

		llQQ = (LinearLayout) inflate.findViewById(R.id.ll_qq);
		llQzone = (LinearLayout) inflate.findViewById(R.id.ll_qzone);
		llWechat = (LinearLayout) inflate.findViewById(R.id.ll_wechat);
		llFavorite = (LinearLayout) inflate.findViewById(R.id.ll_favorite);
		llWeibo = (LinearLayout) inflate.findViewById(R.id.ll_sina_weibo);
		btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);

		// 监听
		llQQ.setOnClickListener(new MyOnClickListener(TypeEnum.QQ));
		llQzone.setOnClickListener(new MyOnClickListener(TypeEnum.QZONE));
		llWechat.setOnClickListener(new MyOnClickListener(TypeEnum.WECHAT));
		llFavorite.setOnClickListener(new MyOnClickListener(TypeEnum.FAVORITE));
		llWeibo.setOnClickListener(new MyOnClickListener(TypeEnum.WEIBO));
		// Cancel closes the sheet without calling the share listener.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 将布局设置给Dialog
		dialog.setContentView(inflate);
		// 获取Dialog所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口在纵向的偏移
		lp.y = 20;
		// 设置窗口宽度为充满全屏
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 分享回调处理接口
	 *
	 */
	public interface ShareBackListener{
		/**
		 * Called with the target the user tapped, just before the dialog is cancelled.
		 */
		void ShareBack(TypeEnum Name);
	}
	
	private class MyOnClickListener implements View.OnClickListener {
		private TypeEnum Name;

		public MyOnClickListener(TypeEnum name) {
			this.Name = name;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, tapping a target neither reports anything nor closes the
			// dialog.
			if(mShareBackListener!=null){
				mShareBackListener.ShareBack(Name);
				dialog.cancel();
			}
		}

	}
	
	public ShareBackListener mShareBackListener;
	
	public void setShareBackListener(ShareBackListener mShareBackListener){
		this.mShareBackListener=mShareBackListener;
	}
	
	/**
	 * Returns this, so a caller can chain it after construction. Passing no arguments or null
	 * makes every row visible.
	 */
	public ShareDialog show(TypeEnum... param) {
		if(param==null||param.length<1){
			llQQ.setVisibility(View.VISIBLE);
			llQzone.setVisibility(View.VISIBLE);
			llWechat.setVisibility(View.VISIBLE);
			llFavorite.setVisibility(View.VISIBLE);
			llWeibo.setVisibility(View.VISIBLE);
		}else{
			// Listed rows are only turned visible and nothing is hidden, so rows left out stay as
			// the layout or an earlier show() call left them.
			for(TypeEnum type :param){
				switch(type){
				case QQ:
					llQQ.setVisibility(View.VISIBLE);
					break;
				case QZONE:
					llQzone.setVisibility(View.VISIBLE);
					break;
				case WECHAT:
					llWechat.setVisibility(View.VISIBLE);
					break;
				case FAVORITE:
					llFavorite.setVisibility(View.VISIBLE);
					break;
				case WEIBO:
					llWeibo.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			
		}
		dialog.show();// 显示对话框
		return this;
	}

}
