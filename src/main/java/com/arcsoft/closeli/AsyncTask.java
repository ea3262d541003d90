package com.arcsoft.closeli;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's own background task: doInBackground runs on the SDK's thread pool ("VideoSdkTask #n"
 * threads), and onPreExecute, onProgressUpdate, onPostExecute and onCancelled run on the main
 * thread. AsyncTaskWorker runs the work and AsyncTaskFuture hands its result back.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * Each message carries {task, payload}, because one handler serves every task; the code says
     * whether the payload is a result or a progress array.
     */
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /** The pool every task runs on unless another executor is given. */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), new SdkThreadFactory());

    /**
     * Made once, under the class lock, by getResultHandler. It is bound to the main looper, so the
     * callbacks run on the main thread whichever thread asks first.
     */
    private static Handler resultHandler;

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private final WorkerCallable<Params, Result> worker;
    private final AsyncTaskFuture future;
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    /**
     * This is kept apart from the future so that finish and publishProgress can read it. cancel
     * sets it before cancelling the future.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Status status = Status.PENDING;

    /** The work of a task with the params that execute gave it. */
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    @SuppressWarnings("unchecked")
    public AsyncTask() {
        worker = new AsyncTaskWorker(this);
        future = new AsyncTaskFuture(this, worker);
    }

    private static synchronized Handler getResultHandler() {
        if (resultHandler == null) {
            resultHandler = new Handler(Looper.getMainLooper()) {
                @Override
                @SuppressWarnings("unchecked")
                public void handleMessage(Message msg) {
                    // This is the array that postResult or publishProgress built, with the task at
                    // 0 and the payload at 1.
                    Object[] data = (Object[]) msg.obj;
                    AsyncTask task = (AsyncTask) data[0];
                    if (msg.what == MESSAGE_POST_RESULT) {
                        task.finish(data[1]);
                    } else if (msg.what == MESSAGE_POST_PROGRESS) {
                        task.onProgressUpdate((Object[]) data[1]);
                    }
                }
            };
        }
        return resultHandler;
    }

    /** The invoked flag of a task, set once its work starts. */
    static AtomicBoolean getTaskInvoked(AsyncTask task) {
        return task.taskInvoked;
    }

    /** Posts the result of a task whose work never started, as when it was cancelled first. */
    @SuppressWarnings("unchecked")
    static void postResultIfNotInvoked(AsyncTask task, Object result) {
        if (!task.taskInvoked.get()) {
            task.postResult(result);
        }
    }

    Result postResult(Result result) {
        getResultHandler().obtainMessage(MESSAGE_POST_RESULT, new Object[] {this, result}).sendToTarget();
        return result;
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // The status becomes FINISHED only after the main-thread callback has run.
        status = Status.FINISHED;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * By default this forwards to the no-argument form and drops the result.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Status getStatus() {
        return status;
    }

    @SuppressWarnings("unchecked")
    public final Result get() throws InterruptedException, ExecutionException {
        return (Result) future.get();
    }

    @SuppressWarnings("unchecked")
    public final Result get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return (Result) future.get(timeout, unit);
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // A task runs at most once; a second execute throws even after the task has finished.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        // This runs synchronously on the calling thread before the work is queued.
        onPreExecute();
        // The params are stored before queueing, so the worker sees them when it runs.
        worker.params = params;
        // The default pool has 5 core threads and queues 10. It then grows to 128 threads, and
        // past that ThreadPoolExecutor's default handler throws RejectedExecutionException.
        executor.execute(future);
        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped.
        if (!isCancelled()) {
            getResultHandler().obtainMessage(MESSAGE_POST_PROGRESS, new Object[] {this, values}).sendToTarget();
        }
    }
}
