package com.iflytek.view;

/**
 * A Runnable that stops the SweetCircularView's auto scroll, so the stop can be posted for later.
 */
final class StopTask implements Runnable {

    final SweetCircularView view;

    StopTask(SweetCircularView view){
        this.view = view;
    }

    @Override
    public void run() {
        view.stopAutoScroll();
    }
}
