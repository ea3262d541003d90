/*
 * Supplier that returns getCover from the PublishWorkActivity given at creation.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Supplier;

final class PublishCoverSupplier implements Supplier {

    private final PublishWorkActivity target;

    private PublishCoverSupplier(PublishWorkActivity publishWorkActivity) {
        this.target = publishWorkActivity;
    }

    public static Supplier create(PublishWorkActivity publishWorkActivity) {
        return new PublishCoverSupplier(publishWorkActivity);
    }

    @Override
    public final Object get() {
        return target.getCover();
    }
}
