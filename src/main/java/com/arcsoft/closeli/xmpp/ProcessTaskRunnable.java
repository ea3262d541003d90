/*
 * Pairs a ProcessXmppMessageTask with one data object, so that run() calls task.dispatch with that
 * data.
 */
package com.arcsoft.closeli.xmpp;

/**
 * 用于执行调度的Runnable
 *
 */
class ProcessTaskRunnable implements Runnable {
    private final Object data;
    final ProcessXmppMessageTask task;

    ProcessTaskRunnable(ProcessXmppMessageTask task, Object data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public void run() {
        task.dispatch(data);
    }
}
