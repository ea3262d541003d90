package com.arcsoft.closeli;

import android.os.Process;

/**
 * Custom callable that calls the doInBackground method on the AsyncTask on a
 * background-priority worker thread.
 *
 */
class AsyncTaskWorker extends AsyncTask.WorkerCallable {
    final AsyncTask task;

    AsyncTaskWorker(AsyncTask asyncTask) {
        task = asyncTask;
    }

    /**
     * Sets the task's invoked flag before doing any work. It then drops to background priority
     * (Process.THREAD_PRIORITY_BACKGROUND) and passes the result to postResult.
     */
    @Override
    public Object call() {
        AsyncTask.getTaskInvoked(task).set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return task.postResult(task.doInBackground(params));
    }
}
