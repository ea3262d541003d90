/*
 * Stateless supplier shared as a single instance. Each get() calls the prepare activity's static
 * clearCacheBeforeLoad and returns its result, which defers that call until get() runs.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Supplier;

final class PrepareStateSupplier implements Supplier {
    private static final PrepareStateSupplier instance = new PrepareStateSupplier();

    private PrepareStateSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public final Object get() {
        return MusicRecordPrepareActivity.clearCacheBeforeLoad();
    }
}
