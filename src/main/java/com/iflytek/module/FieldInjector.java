/*
 * Adapts Router.injectField to a Consumer holding a bundle and an activity; each Field it receives
 * is injected through Router, and any other argument fails the cast in accept.
 */
package com.iflytek.module;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;

final class FieldInjector implements Consumer {
    private final Bundle bundle;
    private final Activity activity;

    private FieldInjector(Bundle bundle, Activity activity) {
        this.bundle = bundle;
        this.activity = activity;
    }

    public static Consumer create(Bundle bundle, Activity activity) {
        return new FieldInjector(bundle, activity);
    }

    @Override
    public final void accept(Object object) {
        Router.injectField(this.bundle, this.activity, (Field)object);
    }
}
