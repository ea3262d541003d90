/*
 * Draws four bars of equal width from the bottom, animated by a Runnable that bumps a frame count,
 * redraws and posts itself every 120 ms while playing. setPlaying starts or stops that loop only
 * when the state changes, and onDraw derives each bar's height from the frame count. When stopped
 * every bar rests at 30% of the height, and detaching the view removes the pending frame.
 */
package com.iflytek.kmusic.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 音律图：播放时几根竖条上下跳动，停止时静止
 */
public final class MusicMelodyView extends View {

    private static final int BARS = 4;
    private static final long FRAME_MILLIS = 120L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean playing;
    private int frame;

    /**
     * Repeats only while playing is true, so clearing the flag ends the chain after at most one
     * more frame.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            if (playing) {
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public MusicMelodyView(Context context) {
        super(context);
        paint.setColor(0xFFFFFFFF);
    }

    public MusicMelodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            // Clears any queued frame first so only one chain of posts runs.
            removeCallbacks(animator);
            if (playing) {
                post(animator);
            } else {
                // One more draw shows the bars at their resting height.
                invalidate();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Four bars with three equal gaps make seven slots, e.g. 70 px gives 10 px each.
        float barWidth = width / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            // each bar moves through its own phase of the same 5-step cycle
            float level = playing ? 0.3f + 0.7f * (((frame + i * 2) % 5) / 4f) : 0.3f;
            // Each bar starts two slots after the previous, leaving a one-slot gap.
            float left = getPaddingLeft() + i * barWidth * 2;
            float bottom = getPaddingTop() + height;
            // At frame 3, bar 0 has step 3 and level 0.3+0.7*0.75=0.825, while bar 1 has step
            // (3+2)%5=0 and level 0.3.
            canvas.drawRect(left, bottom - height * level, left + barWidth, bottom, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view gets no more posted frames.
        removeCallbacks(animator);
        super.onDetachedFromWindow();
    }
}
