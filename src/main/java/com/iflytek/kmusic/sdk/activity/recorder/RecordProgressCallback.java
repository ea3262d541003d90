/*
 * Score listener installed by the presenter's constructor. The key is ignored and the Float value
 * is truncated to an int for the view, so 87.9 shows as 87.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.BiConsumer;

/**
 * 演唱分数实时更新回调
 */
final class RecordProgressCallback implements BiConsumer {

    private final RecordPresenter presenter;

    private RecordProgressCallback(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static BiConsumer create(RecordPresenter presenter) {
        return new RecordProgressCallback(presenter);
    }

    @Override
    public final void accept(Object key, Object value) {
        presenter.view.showScore(((Float) value).intValue());
    }
}
