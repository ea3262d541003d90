/*
 * Stateless supplier shared as a single instance. Its get() calls the prepare activity's static
 * clearCache and returns the result, and the call happens again each time get() runs.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Supplier;

final class PrepareValueSupplier implements Supplier {
    private static final PrepareValueSupplier instance = new PrepareValueSupplier();

    private PrepareValueSupplier() {
    }

    public static Supplier getInstance() {
        return instance;
    }

    @Override
    public final Object get() {
        return MusicRecordPrepareActivity.clearCache();
    }
}
