/*
 * Stateless singleton Function returning the run number unchanged, so specific tasks given only a
 * consumer receive 1 up to their repeat count.
 */
package com.iflytek.module;

import com.iflytek.utils.function.Function;

final class SpecificCounter implements Function {
    private static final SpecificCounter INSTANCE;

    static {
        INSTANCE = new SpecificCounter();
    }

    private SpecificCounter() {
    }

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object object) {
        return TaskScheduler.specificCount((Integer)object);
    }
}
