/*
 * Runs after layout through post. It scrolls the stored ScrollView to the top, then clears the
 * field so the next layout searches for the container again.
 */
package com.iflytek.view;

/**
 * 把ScrollView滚动到最顶部
 */
final class ScrollTopRunnable implements Runnable {

    final ScrollTopLayoutListener outer;

    ScrollTopRunnable(ScrollTopLayoutListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listView.container.scrollTo(0, 0);
        outer.listView.container = null;
    }
}
