/*
 * Supplier that, on every get call, returns the response the wrapped ApiTask holds at that moment,
 * rather than one captured at creation.
 */
package com.iflytek.module.net;

import com.iflytek.utils.function.Supplier;

final class ResponseSupplier implements Supplier {

    private final ApiTask task;

    private ResponseSupplier(ApiTask task) {
        super();
        this.task = task;
    }

    public static Supplier of(ApiTask task) {
        return new ResponseSupplier(task);
    }

    @Override
    public final Object get() {
        return task.getResp();
    }
}
