package com.iflytek.view;

/**
 * A Runnable that calls relayout on its SweetCircularView, so the relayout can be posted.
 */
final class LayoutTask implements Runnable {

    final SweetCircularView view;

    LayoutTask(SweetCircularView view){
        this.view = view;
    }

    @Override
    public void run() {
        view.relayout();
    }
}
