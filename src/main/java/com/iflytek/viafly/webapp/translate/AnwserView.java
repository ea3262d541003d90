/*
 * Builds, in code, a vertical stack of two padded cards, one for the raw text and one for the
 * translated text, and shows only one of them at a time. mViewType picks both which card is
 * visible and which TextView setText writes to, so setViewType should come before setText for the
 * text to land in the visible card. Switching type does not copy text between the two views.
 */
package com.iflytek.viafly.webapp.translate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.util.UIUtil;

public class AnwserView extends LinearLayout {

	public static enum ViewType {
		raw_text_layout, translate_text_layout
	}

	/**
	 * Starts as the raw card, which the refreshViewType call at the end of initView makes visible.
	 */
	private ViewType mViewType = ViewType.raw_text_layout;

	private RelativeLayout mRawTextLayout;

	private RelativeLayout mTranslateTextLayout;

	private TextView mRawText;

	private TextView mTranslateText;

	public AnwserView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, params);

		mRawTextLayout = new RelativeLayout(context);
		LayoutParams params01 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		try {

			Drawable drawable = ResourceUtils.getDrawableXml(context,
					"raw_text_layout_bg");
			mRawTextLayout.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			DebugLog.d(" ", "init container error " + e);
		}
		// m5 holds 10dp in pixels and serves as the left, top and right margin of both cards, with
		// no bottom margin; m15 holds 15dp and is used as vertical padding and as the text's side
		// margins.
		int m5 = UIUtil.dip2px(context, 10);
		params01.setMargins(m5, m5, m5, 0);
		int m15 = UIUtil.dip2px(context, 15);
		mRawTextLayout.setPadding(0, m15, 0, m15);
		container.addView(mRawTextLayout, params01);

		mRawText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams relativeParams01 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeParams01.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams01.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams01.setMargins(m15, 0, m15, 0);
		// Initial placeholder text, shown until setText supplies a non-empty value.
		mRawText.setText("翻译");
		mRawText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mRawText.setTextColor(Color.parseColor("#4f4f4c"));
		mRawTextLayout.addView(mRawText, relativeParams01);

		mTranslateTextLayout = new RelativeLayout(context);
		LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		try {
			Drawable drawable = ResourceUtils.getDrawableXml(context,
					"translate_layout_bg");
			mTranslateTextLayout.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			DebugLog.d(" ", "init container error " + e);
		}
		params1.setMargins(m5, m5, m5, 0);
		mTranslateTextLayout.setPadding(0, m15, 0, m15);
		container.addView(mTranslateTextLayout, params1);

		mTranslateText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams relativeParams02 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeParams02.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams02.addRule(RelativeLayout.CENTER_VERTICAL);
		relativeParams02.setMargins(m15, 0, m15, 0);
		mTranslateText.setText("翻译");
		mTranslateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTranslateText.setTextColor(Color.parseColor("#515151"));
		mTranslateTextLayout.addView(mTranslateText, relativeParams02);

		// Must run after both layouts exist, since it sets visibility on each; initially it hides
		// the translated card.
		refreshViewType();
	}

	public void setViewType(ViewType type) {
		mViewType = type;
		refreshViewType();
	}

	public void setText(String rawText) {
		// Null or empty text is ignored, so the view keeps its previous text.
		if (TextUtils.isEmpty(rawText)) {
			return;
		}

		switch (mViewType) {
		case raw_text_layout:
			mRawText.setText(rawText);
			break;
		case translate_text_layout:
			mTranslateText.setText(rawText);
			break;
		default:
			break;
		}
	}

	/**
	 * One card is always VISIBLE and the other GONE, so the hidden card takes no space in the
	 * stack.
	 */
	private void refreshViewType() {
		switch (mViewType) {
		case raw_text_layout:
			mRawTextLayout.setVisibility(View.VISIBLE);
			mTranslateTextLayout.setVisibility(View.GONE);
			break;
		case translate_text_layout:
			mRawTextLayout.setVisibility(View.GONE);
			mTranslateTextLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
