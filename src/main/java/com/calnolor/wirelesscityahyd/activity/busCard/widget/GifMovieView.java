/*
 * Decodes a raw GIF resource into either an animated Drawable or a Movie, never both, sizes the
 * view to the frame and draws it centred. setMovieResource sets the state, and onMeasure and
 * onDraw read it through contentWidth and contentHeight.
 */
package com.calnolor.wirelesscityahyd.activity.busCard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Plays an animated GIF from a raw resource, looping, drawn in the middle of the view (through
 * ImageDecoder from Android 9, through Movie before).
 */
public class GifMovieView extends View {
	private Movie movie;
	private Drawable drawable;
	private long start;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both fields are cleared first, so measuring and drawing see at most one source. A failed
	 * decode leaves the view empty and measured like a plain View.
	 */
	public void setMovieResource(int rawId) {
		movie = null;
		drawable = null;
		if (Build.VERSION.SDK_INT >= 28) {
			try {
				drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), rawId));
				// With this view as its callback, each frame change of the drawable invalidates
				// the view, and verifyDrawable must accept the drawable for that to work.
				drawable.setCallback(this);
				if (drawable instanceof Animatable) {
					((Animatable) drawable).start();
				}
			} catch (IOException e) {
				drawable = null;
			}
		} else {
			movie = Movie.decodeStream(getResources().openRawResource(rawId));
			// Zero marks the start time as unset, and the first onDraw records the real start.
			start = 0;
		}
		requestLayout();
		invalidate();
	}

	private int contentWidth() {
		return drawable != null ? drawable.getIntrinsicWidth() : movie != null ? movie.width() : 0;
	}

	private int contentHeight() {
		return drawable != null ? drawable.getIntrinsicHeight() : movie != null ? movie.height() : 0;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == drawable || super.verifyDrawable(who);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (drawable == null && movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(contentWidth(), widthMeasureSpec),
					resolveSize(contentHeight(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the frame; for example, a 100 px wide GIF in a 300 px wide view starts at left
		// 100.
		int left = (getWidth() - contentWidth()) / 2;
		int top = (getHeight() - contentHeight()) / 2;
		if (drawable != null) {
			drawable.setBounds(left, top, left + contentWidth(), top + contentHeight());
			drawable.draw(canvas);
		} else if (movie != null) {
			long now = SystemClock.uptimeMillis();
			if (start == 0) {
				start = now;
			}
			// Time loops modulo the duration: at 800 ms duration and 1900 ms elapsed, the frame at
			// 300 ms is shown. A zero duration is treated as 1000 ms.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - start) % duration));
			movie.draw(canvas, left, top);
			// Asks for the next frame, so the Movie keeps animating for as long as the view is
			// drawn.
			postInvalidateOnAnimation();
		}
	}
}
