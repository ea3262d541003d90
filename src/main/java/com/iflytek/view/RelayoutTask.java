package com.iflytek.view;

/**
 * A Runnable that calls relayout on its SweetCircularView when it runs, for example after being
 * posted.
 */
final class RelayoutTask implements Runnable {

    final SweetCircularView view;

    RelayoutTask(SweetCircularView view){
        this.view = view;
    }

    @Override
    public final void run() {
        view.relayout();
    }
}
