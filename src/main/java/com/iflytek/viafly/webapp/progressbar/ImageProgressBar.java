/*
 * Shows a horizontal image progress bar: a nine-patch track filling the width, and a bar image
 * whose pixel width setProgress sets as a share of the track's measured width.
 */
package com.iflytek.viafly.webapp.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iflytek.viafly.utils.ResourceUtils;
import com.iflytek.yd.log.Logging;

public class ImageProgressBar extends LinearLayout {

	private static final String TAG = "XImageProgressBar";

	private ImageView mProgressBarBg;
	private ImageView mProgressBar;

	public ImageProgressBar(Context context) {
		this(context, null);
	}

	public ImageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	/**
	 * 初始化view
	 */
	private void InitView() {
		// Inflates the named layout into this view and finds the two images by tag; if inflation
		// yields null, both fields stay null.
		View view = ResourceUtils.extractView(getContext(),
				"viafly_image_progressbar", this);
		if (null != view) {

			mProgressBarBg = (ImageView) view
					.findViewWithTag("base_progressbar_background");
			mProgressBar = (ImageView) view.findViewWithTag("base_progressbar");
			try {
				mProgressBarBg.setBackgroundDrawable(ResourceUtils
						.getDrawable(getContext(), "browser_progress_bg.9"));
				mProgressBar.setBackgroundDrawable(ResourceUtils.getDrawable(
						getContext(), "browser_progress.9"));
			} catch (Exception e) {
				Logging.d(TAG, "", e);
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// -1 is the value of RelativeLayout.TRUE, so this just centres the track vertically.
			params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			mProgressBarBg.setLayoutParams(params);
		}
	}

	/**
	 * 设置进度条
	 * 
	 * @param presentage
	 *            0-100
	 */
	public void setProgress(int presentage) {
		Logging.d(TAG, "setProgress");
		if (null != mProgressBar) {
			// Uses the track's laid-out width, which is 0 before the first layout pass and then
			// gives a zero-width bar.
			int width = mProgressBarBg.getWidth();
			Logging.d(TAG, "width = " + width);
			// Values of 0 or less leave the bar at its last width. From 1 to 4, a fixed 4% minimum
			// keeps it visible, so a width of 500 gives 20px. Above 4, 37 gives 185px, and values
			// over 100 exceed the track, so 150 gives 750px.
			if (presentage > 0) {
				android.widget.RelativeLayout.LayoutParams params = null;
				if (presentage <= 4) {
					params = new RelativeLayout.LayoutParams((int) (width * 0.04),
							RelativeLayout.LayoutParams.MATCH_PARENT);
				} else {
					int len = (int) (width * (presentage / 100.0));
					Logging.d(TAG, "len = " + len);
					params = new RelativeLayout.LayoutParams(
							len,
							RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				params.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				mProgressBar.setLayoutParams(params);
			}
		}
	}

	public ImageView getProgressBarBg() {
		return mProgressBarBg;
	}

	public ImageView getProgressBar() {
		return mProgressBar;
	}
}
