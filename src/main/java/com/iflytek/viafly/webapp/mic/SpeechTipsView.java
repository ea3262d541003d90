/*
 * Shows a short hint in a bubble popup whose content comes from an extracted layout and whose text
 * sits in a TextView found by tag. Each show method first dismisses the popup if it is visible,
 * then sets the text, then places it. The methods differ only in where they place it: below the
 * parent, centered horizontally below it, in the screen center, or at the bottom. setContent
 * changes the text without moving the popup.
 */
package com.iflytek.viafly.webapp.mic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.log.Logging;

public class SpeechTipsView extends PopupWindow {

	private static final String TAG = "SpeechTipsView";

	private TextView mGuideContent;

	private Context mContext;
	
	
	public SpeechTipsView(Context context) {
		super(context);
		// The popup sizes itself to the bubble, which is why the centering methods measure the
		// content view.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mContext = context;
		initView(context);
	}

	public void initView(Context context) {

		View vg = ResourceUtils.extractView(context, "viafly_main_speech_tips_layout", null);

		// The content view and background are set only when the layout is found.
		if (vg != null) {
			mGuideContent = (TextView) vg.findViewWithTag("main_speech_tips_content");

			LinearLayout bubbleLayout = (LinearLayout) vg.findViewWithTag("mic_bubble_container");
			try {
				Drawable bubbleDrawable = ResourceUtils.getDrawable(context, "main_speech_mic_bubbles.9");
				bubbleLayout.setBackgroundDrawable(bubbleDrawable);
			} catch (Exception e) {
				Logging.d(TAG, "", e);
			}

			// A transparent window background leaves only the nine-patch bubble visible.
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			setContentView(vg);
		}
	}

	/**
	 * Anchors the popup at the parent's bottom-left corner with no offset.
	 */
	public void showTipsView(String content, View parent, int yOffset) {
		if (this.isShowing()) {
			this.dismiss();
		}

		mGuideContent.setText(content);
		this.showAsDropDown(parent);
	}
	
	
	public void showResultView(String content,View parent, int yOffset){
		if (this.isShowing()) {
			this.dismiss();
		}

		mGuideContent.setText(content);
		// The content view is measured, since getWidth() is the WRAP_CONTENT constant. Negative
		// values are clamped to 0.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int deltaWidth = IflyHelper.getScreenWidth(parent.getContext()) - getContentView().getMeasuredWidth();
		deltaWidth = deltaWidth < 0 ? 0 : deltaWidth;
		// Half the leftover width centers the bubble, e.g. screen 720 minus bubble 300 is 420,
		// giving an x offset of 210.
		this.showAsDropDown(parent, deltaWidth / 2, yOffset);
	}
	
	
	/**
	 * 显示引导语
	 * 
	 * @param content
	 *            要显示的内容
	 * @param parent
	 *            上层控件
	 * @param yOffset
	 *            y轴偏移值
	 */
	public void showGuideView(String content,View parent, int yOffset) {
		
		if (this.isShowing()) {
			this.dismiss();
		}
		mGuideContent.setText(content);

		// Same centering as showResultView: measure, take the leftover screen width, halve it.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int deltaWidth = IflyHelper.getScreenWidth(parent.getContext()) - getContentView().getMeasuredWidth();
		deltaWidth = deltaWidth < 0 ? 0 : deltaWidth;
		this.showAsDropDown(parent, deltaWidth / 2, yOffset);
	}

	/**
	 * 
	 * 在屏幕中央显示引导语
	 * 
	 * @param content
	 *            显示内容
	 * @param parent
	 *            上层控件
	 * @param yOffset
	 *            y轴偏移值（未使用）
	 */
	public void showGuideViewInCenter(String content, View parent, int yOffset) {
		if (this.isShowing()) {
			this.dismiss();
		}
		mGuideContent.setText(content);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 
	 * 设置内容
	 * 
	 */
	public void setContent(String content) {
		mGuideContent.setText(content);
	}
	
	/**
	 * 在上层控件底部水平居中显示提示语
	 * 
	 * @param content
	 *            要显示的内容
	 * @param parent
	 *            上层控件
	 * @param yOffset
	 *            y轴偏移值（未使用，实际偏移为上层控件高度）
	 */
	public void showTips(String content, View parent, int yOffset) {
		if (this.isShowing()) {
			this.dismiss();
		}
		mGuideContent.setText(content);

		// The y offset of parent height, measured from the bottom of the window, lifts the bubble
		// above that edge.
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, parent.getHeight());
	}
}
