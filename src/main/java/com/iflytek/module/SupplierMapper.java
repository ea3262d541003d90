/*
 * Function that ignores its run-number argument and returns the supplier's value, letting once()
 * place a Supplier in a ScheduledTask's mapper slot.
 */
package com.iflytek.module;

import com.iflytek.utils.function.Function;
import com.iflytek.utils.function.Supplier;

final class SupplierMapper implements Function {
    private final Supplier supplier;

    private SupplierMapper(Supplier supplier) {
        this.supplier = supplier;
    }

    public static Function of(Supplier supplier) {
        return new SupplierMapper(supplier);
    }

    @Override
    public final Object apply(Object object) {
        return TaskScheduler.supplyIgnoringCount(this.supplier, (Integer)object);
    }
}
