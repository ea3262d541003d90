/*
 * Wraps a Callable so that when it finishes, FutureTask calls done(), which hands the outcome to
 * AsyncTask.postResultIfNotInvoked for the owning task: the computed value on success and null on
 * cancellation. Nothing is posted when the work threw or the wait was interrupted.
 */
package com.arcsoft.closeli;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Custom FutureTask which overrides the done() method to hand the result,
 * or null when cancelled, back to the AsyncTask.
 *
 */
class AsyncTaskFuture extends FutureTask {
    final AsyncTask task;

    AsyncTaskFuture(AsyncTask asyncTask, Callable callable) {
        super(callable);
        task = asyncTask;
    }

    @Override
    protected void done() {
        try {
            // get() does not block here because done() runs only after the task has completed.
            AsyncTask.postResultIfNotInvoked(task, get());
            return;
        } catch (InterruptedException interruptedException) {
            android.util.Log.w("VideoSdkTask", interruptedException);
            return;
        } catch (ExecutionException programmerError) {
            Log.info("VideoSdkTask", programmerError, "An error occured while executing doInBackground()");
            return;
        } catch (CancellationException e) {
            Log.info("VideoSdkTask", e, "An error occured while executing doInBackground() CancellationException");
            AsyncTask.postResultIfNotInvoked(task, null);
            return;
        }
    }
}
