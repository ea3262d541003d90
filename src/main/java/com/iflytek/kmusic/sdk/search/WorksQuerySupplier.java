/*
 * Supplier for the works list's load. It returns whatever the given cache's queryAll yields, and
 * the fragment passes the shared cache instance.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.utils.function.Supplier;

final class WorksQuerySupplier implements Supplier {

    private final NativeWorksCache manager;

    private WorksQuerySupplier(NativeWorksCache manager) {
        this.manager = manager;
    }

    public static Supplier create(NativeWorksCache manager) {
        return new WorksQuerySupplier(manager);
    }

    @Override
    public Object get() {
        return manager.queryAll();
    }
}
