/*
 * Supplier whose get returns, as a plain Object, the result of the activity's loadCachedSingers.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Supplier;

final class SingersListDataSupplier implements Supplier {
    private final SingersListActivity activity;

    private SingersListDataSupplier(SingersListActivity activity) {
        this.activity = activity;
    }

    public static Supplier create(SingersListActivity activity) {
        return new SingersListDataSupplier(activity);
    }

    /**
     * Nothing is stored between calls, so every get calls loadCachedSingers again.
     */
    @Override
    public final Object get() {
        return activity.loadCachedSingers();
    }
}
