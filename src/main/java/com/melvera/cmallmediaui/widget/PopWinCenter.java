/*
 * A screen-filling popup in two forms: a confirm/cancel dialog showing the given message, and a
 * single-button notice whose image, tip text and tip color are chosen by a type code. Both forms
 * set the same window options, close on a touch released above the content block, and pass every
 * button click to one listener. Each form inflates its own layout and fills only its own fields,
 * so the other form's fields stay null.
 */
package com.melvera.cmallmediaui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;

public class PopWinCenter extends PopupWindow implements View.OnClickListener {

	public ImageView header;
	public TextView btnGo;
	public TextView txt_tips;
	public TextView txt_content;
	Button confirm, cancel;
	private View mPopView;
	private Context context;
	private OnItemClickListener mListener;

	/**
	 * Confirm/cancel form: header, btnGo and txt_tips are never set on this path and stay null.
	 */
	public PopWinCenter(Context context,String content){
		super(context);
		this.context =context;
		mPopView = LayoutInflater.from(context).inflate(
				R.layout.cm_layout_pop_center_two, null);
		txt_content = (TextView) mPopView.findViewById(R.id.cm_pop_center_content);
		txt_content.setText(content);
		cancel = (Button) mPopView.findViewById(R.id.cm_pop_center_cancel);
		confirm = (Button) mPopView.findViewById(R.id.cm_pop_center_confirm);
		
		// Cancel gets an outlined selector with a color state list; confirm gets a solid shape
		// with white text.
		cancel.setBackgroundResource(R.drawable.cm_btn_solid_empty_selector);
		cancel.setTextColor(context.getResources().getColorStateList(R.color.cm_btn_solid_color));
		cancel.setOnClickListener(this);
		confirm.setBackgroundResource(R.drawable.cm_bg_btn_shape);
		confirm.setTextColor(context.getResources().getColor(R.color.cmui_white));
		confirm.setFocusable(true);
		confirm.setOnClickListener(this);
		
		// Called last because it installs mPopView, which must already be inflated.
		setPopupWindow();
	}
	/**
	 * 
	 * @param type 	1 为去登录
	 * 				2 为登录次数超限
	 */
	public PopWinCenter(Context context,String content,int type) {
		super(context);
		this.context = context;
		init(context);
		setPopupWindow();

		btnGo.setOnClickListener(this);
		// Any type other than 1 or 2 leaves the image, tip and button text as the layout defines
		// them.
		if(type == 1){
			header.setImageResource(R.drawable.cm_layout_phone_package);
			txt_tips.setTextColor(context.getResources().getColor(R.color.cmui_txt_gary_666));
			txt_tips.setText("办理前请先登录哦!");
			btnGo.setText("前往登录");
		}else if(type == 2){
			header.setImageResource(R.drawable.cm_layout_phone_package_two);
			txt_tips.setTextColor(context.getResources().getColor(R.color.cmui_holo_red_light));
			txt_tips.setText("啊哦~密码被锁定了!");
			btnGo.setText("知道了");
		}
	}
	
	private void init(Context context) {
		mPopView = LayoutInflater.from(context).inflate(
				R.layout.cm_layout_pop_center, null);
		btnGo = (TextView) mPopView
				.findViewById(R.id.btn_go);
		txt_tips = (TextView) mPopView.findViewById(R.id.cm_pop_center_tips);
		header = (ImageView) mPopView.findViewById(R.id.cm_pop_center_img);
	}

	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	private void setPopupWindow() {
		this.setContentView(mPopView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Height MATCH_PARENT makes the window cover the screen, so the area above the content
		// block becomes the dismiss zone.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.cmui_AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 点击弹窗内容区域上方时关闭
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Same rule as the bottom popup: releasing above pop_center_layout's top
				// dismisses, and all touches are consumed.
				int height = mPopView.findViewById(R.id.pop_center_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks only notify the listener; closing the popup is left to it.
		if (mListener != null) {
			mListener.setOnItemClick(v);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	public interface OnItemClickListener {
		public void setOnItemClick(View v);
	}
}
