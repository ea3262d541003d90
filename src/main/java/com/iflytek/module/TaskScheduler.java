/*
 * Runs repeated or one-off jobs on a cached thread pool and delivers their results to the main
 * thread. Each entry point checks its arguments, builds a ScheduleParams and ScheduledTask, and
 * submits it, which records the task by id and hands its TaskRunner to the pool. The returned id
 * is the only handle for stopping: stopTask and stopAll clear the task's running flag, and the
 * runner removes its own entry when its loop ends.
 */
package com.iflytek.module;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;
import com.iflytek.utils.function.Function;
import com.iflytek.utils.function.Supplier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum TaskScheduler {
    INSTANCE;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Live tasks by id. The map is concurrent because callers, stopAll and finishing worker
     * threads all change it.
     */
    private final Map<String, ScheduledTask<?>> tasks = new ConcurrentHashMap();

    private void submit(ScheduledTask<?> scheduledTask) {
        // The entry goes in before the runner starts. This way, a short task that finishes at once
        // still finds its own id when it calls stopTask, and no finished task is left behind.
        this.tasks.put(scheduledTask.id, scheduledTask);
        this.executor.execute(scheduledTask.runner);
    }

    static Object runAndReturnNull(Runnable runnable) {
        runnable.run();
        return null;
    }

    static Object supplyIgnoringCount(Supplier supplier, Integer n) {
        return supplier.get();
    }

    static Integer foreverCount(Integer n) {
        return n;
    }

    static Integer specificCount(Integer n) {
        return n;
    }

    /**
     * With ForeverCounter as the mapper, the consumer receives the run number: 1 on the first run,
     * then 2, and so on.
     */
    public final String forever(long periodMillis, Consumer<Integer> consumer) {
        return this.forever(periodMillis, ForeverCounter.instance(), consumer);
    }

    /**
     * With no consumer, no Handler is created and the mapper's results are dropped.
     */
    public final String forever(long periodMillis, Function<?, Integer> function) {
        return this.forever(periodMillis, function, null);
    }

    public final <K> String forever(long periodMillis, Function<K, Integer> function, Consumer<K> consumer) {
        // If only a consumer is given, the runner has no mapper and posts null to the consumer
        // each period.
        if (periodMillis <= 0L || function == null && consumer == null) {
            throw new IllegalStateException("task params error !");
        }
        ScheduleParams scheduleParams = new ScheduleParams(-1, periodMillis);
        ScheduledTask scheduledTask = new ScheduledTask(scheduleParams, function, consumer);
        this.submit(scheduledTask);
        return scheduledTask.id;
    }

    public final <K> String once(Supplier<K> supplier, Consumer<K> consumer) {
        if (supplier == null) {
            throw new IllegalStateException("task params error !");
        }
        // One run with no sleep. The consumer may be null, in which case the supplier runs only
        // for its effect.
        ScheduleParams scheduleParams = new ScheduleParams(1, 0L);
        ScheduledTask scheduledTask = new ScheduledTask(scheduleParams, SupplierMapper.of(supplier), consumer);
        this.submit(scheduledTask);
        return scheduledTask.id;
    }

    public final String once(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalStateException("task params error !");
        }
        return this.once(RunnableSupplier.of(runnable), null);
    }

    public final String specific(int repeatCount, long periodMillis, Consumer<Integer> consumer) {
        return this.specific(repeatCount, periodMillis, SpecificCounter.instance(), consumer);
    }

    public final String specific(int repeatCount, long periodMillis, Function<?, Integer> function) {
        return this.specific(repeatCount, periodMillis, function, null);
    }

    public final <K> String specific(int repeatCount, long periodMillis, Function<K, Integer> function, Consumer<K> consumer) {
        // For example repeatCount = 3 and periodMillis = 1000 gives three runs, about one second apart.
        if (repeatCount <= 0 || periodMillis <= 0L || function == null && consumer == null) {
            throw new IllegalStateException("task params error !");
        }
        ScheduleParams scheduleParams = new ScheduleParams(repeatCount, periodMillis);
        ScheduledTask scheduledTask = new ScheduledTask(scheduleParams, function, consumer);
        this.submit(scheduledTask);
        return scheduledTask.id;
    }

    /**
     * Tasks are flagged before the map is cleared. A worker that is mid-iteration finishes it, and
     * its later stopTask finds nothing to remove.
     */
    public final void stopAll() {
        for (Map.Entry<String, ScheduledTask<?>> entry : tasks.entrySet()) {
            entry.getValue().running = false;
        }
        this.tasks.clear();
    }

    public final void stopTask(String taskId) {
        ScheduledTask<?> scheduledTask;
        // Null, empty or unknown ids do nothing, and so does stopping the same task a second time.
        if (!TextUtils.isEmpty(taskId) && this.tasks.containsKey(taskId) && (scheduledTask = this.tasks.remove(taskId)) != null) {
            scheduledTask.running = false;
        }
    }

    static final class ScheduleParams {
        // a negative repeat count means the task runs until it is stopped
        final int repeatCount;
        final long periodMillis;

        ScheduleParams(int repeatCount, long periodMillis) {
            this.repeatCount = repeatCount;
            this.periodMillis = periodMillis;
        }
    }

    static final class ScheduledTask<K> {
        /**
         * Volatile because caller threads clear it while the worker thread reads it at each loop
         * check.
         */
        volatile boolean running = true;
        final String id = AppUtils2.randomUuid();
        final ScheduleParams schedule;
        int count = 0;
        final Function<K, Integer> mapper;
        final Consumer<K> consumer;
        final Handler handler;
        final Runnable runner;

        private ScheduledTask(ScheduleParams scheduleParams, Function<K, Integer> function, Consumer<K> consumer) {
            this.schedule = scheduleParams;
            this.mapper = function;
            this.consumer = consumer;
            // Bound to the main looper, so posted consumer calls run on the main thread whichever
            // thread created the task.
            this.handler = consumer == null ? null : new Handler(Looper.getMainLooper());
            // The runner gets this task, so it reads running and count from the same object that
            // stopTask changes.
            this.runner = TaskRunner.create(this, scheduleParams, function, consumer);
        }
    }
}
