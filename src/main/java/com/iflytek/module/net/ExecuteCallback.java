/*
 * Adapts an ApiTask and its Activity into a Consumer. Each accepted value is cast to
 * ApiTask.Result2 and passed, together with both, to ApiTask.executeByLambda.
 */
package com.iflytek.module.net;

import android.app.Activity;

import com.iflytek.utils.function.Consumer;

final class ExecuteCallback implements Consumer {

    private final Activity activity;
    private final ApiTask task;

    private ExecuteCallback(ApiTask task, Activity activity) {
        super();
        this.task = task;
        this.activity = activity;
    }

    public static Consumer of(ApiTask task, Activity activity) {
        return new ExecuteCallback(task, activity);
    }

    @Override
    public final void accept(Object object) {
        // A value that is not a Result2 throws ClassCastException here.
        ApiTask.executeByLambda(task, activity, (ApiTask.Result2) object);
    }
}
