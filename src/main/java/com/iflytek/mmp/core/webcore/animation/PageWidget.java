package com.iflytek.mmp.core.webcore.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Turns the snapshot of the last page away, to one side, over the page below it.
 */
public class PageWidget extends View {
	private int mWidth;
	private int mHeight;
	private Bitmap mPage;
	private boolean mToLeft;
	private float mProgress;

	public PageWidget(Context context) {
		super(context);
	}

	public void setScreen(int width, int height) {
		// Until this is called, width and height stay 0 and the clip hides the page.
		mWidth = width;
		mHeight = height;
	}

	/**
	 * @param direction true turns the page to the left, false to the right
	 * @param current the snapshot of the page being left
	 * @param next the page coming in, drawn below it (null: the page itself shows through)
	 */
	public void startAnimationForOnce(boolean direction, Bitmap current, Bitmap next, int duration) {
		mToLeft = direction;
		mPage = current;
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// At the end of the animation the snapshot is no longer drawn, and the page underneath
		// shows.
		if (mPage == null || mProgress >= 1f) {
			return;
		}
		// Example: width 1080 at progress 0.25 shifts the snapshot 270 pixels. Turning left draws
		// it at x = -270.
		float shift = mWidth * mProgress;
		canvas.save();
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.drawBitmap(mPage, mToLeft ? -shift : shift, 0, null);
		canvas.restore();
	}
}
