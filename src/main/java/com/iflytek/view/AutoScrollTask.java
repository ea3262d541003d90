package com.iflytek.view;

/**
 * A repeating task that steps a SweetCircularView by one item, by +1 when reverse is set and -1
 * otherwise, only while the view is shown and has items. It then reposts itself after the view's
 * interval.
 */
final class AutoScrollTask implements Runnable {

    final SweetCircularView view;

    AutoScrollTask(SweetCircularView view){
        this.view = view;
    }

    @Override
    public final void run() {

        //滚动
        if (view.isShown() && view.adapter != null && view.adapter.getCount() > 0) {
            //shown
            view.scrollBy(view.reverse ? 1 : -1);
        }

        //轮询
        view.postDelayed(this, view.interval);
    }
}
