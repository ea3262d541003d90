/*
 * Runnable that stops the given DragRefreshWrapper's refresh when run, so the stop can be passed
 * to anything that accepts a Runnable.
 */
package com.iflytek.view.drag;

final class WrapperRunnable implements Runnable {

    private final DragRefreshWrapper wrapper;

    private WrapperRunnable(final DragRefreshWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public static Runnable create(final DragRefreshWrapper wrapper) {
        return new WrapperRunnable(wrapper);
    }

    @Override
    public final void run() {
        wrapper.stopRefresh();
    }
}
