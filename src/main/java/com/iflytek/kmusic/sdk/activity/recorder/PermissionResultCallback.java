package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class PermissionResultCallback implements Consumer {
    private final RecordListener listener;

    private PermissionResultCallback(RecordListener instance) {
        listener = instance;
    }

    /**
     * Wraps a listener so the result of the accompaniment conversion can be handled.
     */
    public static Consumer create(RecordListener listener) {
        return new PermissionResultCallback(listener);
    }

    @Override
    public final void accept(final Object data) {
        // The value must be a Boolean; a false result is reported as error -999.
        if (!((boolean) data)) {
            listener.onStatus(-999);
        }
    }
}
