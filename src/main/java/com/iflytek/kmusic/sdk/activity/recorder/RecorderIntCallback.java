/*
 * Consumer that binds a RecordPresenter and two ints, then on each call passes them with the
 * accepted Integer to RecordPresenter.applyValue.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

/**
 * 委托调用 {@link RecordPresenter#applyValue}
 */
final class RecorderIntCallback implements Consumer {
    private final RecordPresenter recorder;
    private final int second;
    private final int first;

    private RecorderIntCallback(final RecordPresenter instance, int field1, int field2) {
        recorder = instance;
        // field1 becomes first and field2 second; applyValue receives them in that order, ahead of
        // the data.
        first = field1;
        second = field2;
    }

    public static Consumer create(final RecordPresenter instance, int field1, int field2) {
        return new RecorderIntCallback(instance, field1, field2);
    }

    @Override
    public final void accept(final Object data) {
        RecordPresenter.applyValue(recorder, first, second, (Integer) data);
    }
}
