/*
 * Supplier that runs the wrapped Runnable on each get and yields null, letting once(Runnable)
 * reuse the Supplier-based once path.
 */
package com.iflytek.module;

import com.iflytek.utils.function.Supplier;

final class RunnableSupplier implements Supplier {
    private final Runnable runnable;

    private RunnableSupplier(Runnable runnable) {
        this.runnable = runnable;
    }

    public static Supplier of(Runnable runnable) {
        return new RunnableSupplier(runnable);
    }

    @Override
    public final Object get() {
        return TaskScheduler.runAndReturnNull(this.runnable);
    }
}
