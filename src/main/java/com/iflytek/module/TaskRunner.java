/*
 * Loop body of one scheduled task on a pool thread: it calls the mapper, posts the result to the
 * consumer, counts the run and sleeps, then deregisters the task.
 */
package com.iflytek.module;

import com.iflytek.module.TaskScheduler.ScheduleParams;
import com.iflytek.module.TaskScheduler.ScheduledTask;
import com.iflytek.utils.function.Consumer;
import com.iflytek.utils.function.Function;

final class TaskRunner implements Runnable {
    private final ScheduledTask task;
    private final ScheduleParams params;
    private final Function mapper;
    private final Consumer consumer;

    private TaskRunner(ScheduledTask scheduledTask, ScheduleParams scheduleParams, Function function, Consumer consumer) {
        this.task = scheduledTask;
        this.params = scheduleParams;
        this.mapper = function;
        this.consumer = consumer;
    }

    public static Runnable create(ScheduledTask scheduledTask, ScheduleParams scheduleParams, Function function, Consumer consumer) {
        return new TaskRunner(scheduledTask, scheduleParams, function, consumer);
    }

    @Override
    public final void run() {
        // With repeatCount 3 the loop runs at counts 0, 1 and 2 and stops at 3; a negative count
        // never ends by count. running is checked only here, so a stop during sleep takes effect
        // when the sleep ends.
        while (this.task.running && (this.params.repeatCount < 0 || this.task.count < this.params.repeatCount)) {
            // The mapper runs on this worker thread and receives the 1-based run number.
            Object t = this.mapper == null ? null : this.mapper.apply(this.task.count + 1);
            if (this.consumer != null) {
                // The consumer runs later on the main thread, and calls already posted still run
                // after a stop.
                this.task.handler.post(ConsumerDispatch.create(this.consumer, t));
            }
            ++this.task.count;
            if (this.params.periodMillis <= 0L) continue;
            long l = this.params.periodMillis;
            try {
                Thread.sleep(l);
            }
            catch (Exception ignored) {}
        }
        // Removes this task's entry; if it was already stopped, nothing is found.
        TaskScheduler.INSTANCE.stopTask(this.task.id);
    }
}
