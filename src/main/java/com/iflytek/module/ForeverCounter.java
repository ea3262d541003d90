/*
 * Stateless singleton Function that returns the run number it receives unchanged, so forever tasks
 * given only a consumer still pass it 1, 2, 3 and so on.
 */
package com.iflytek.module;

import com.iflytek.utils.function.Function;

final class ForeverCounter implements Function {
    private static final ForeverCounter INSTANCE;

    static {
        INSTANCE = new ForeverCounter();
    }

    private ForeverCounter() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object object) {
        return TaskScheduler.foreverCount((Integer)object);
    }
}
