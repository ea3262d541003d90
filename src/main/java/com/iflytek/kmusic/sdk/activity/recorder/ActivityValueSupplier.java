/*
 * Stateless Supplier shared as a single instance; each get() returns whatever
 * SimpleSingActivity.clearCache() returns.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Supplier;

/**
 * 委托调用 {@link SimpleSingActivity#getSavedState()}
 */
final class ActivityValueSupplier implements Supplier {
    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private final static ActivityValueSupplier INSTANCE = new ActivityValueSupplier();

    private ActivityValueSupplier() {
        // 单例模式
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object get() {
        return SimpleSingActivity.clearCache();
    }
}
