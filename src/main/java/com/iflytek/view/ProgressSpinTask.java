package com.iflytek.view;

import android.view.View;

/**
 * One spin step for SweetProgress: each run advances startAngle by angleStep, wraps it to 0 once
 * it passes 359, and redraws. It reposts itself every 100 ms only while spinning, not stopped and
 * visible.
 */
final class ProgressSpinTask implements Runnable {

    final SweetProgress progress;

    ProgressSpinTask(SweetProgress progress){
        this.progress = progress;
    }

    @Override
    public final void run() {

        if (progress.spinning && !progress.stopped && progress.getVisibility() == View.VISIBLE){
            // Removing pending copies before reposting keeps a single loop queued.
            progress.removeCallbacks(this);
            progress.postDelayed(this, 100);
        }

        progress.startAngle += progress.angleStep;

        if (progress.startAngle > 359){
            progress.startAngle = 0;
        }

        progress.invalidate();

    }
}
