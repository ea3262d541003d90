/*
 * Consumer for the presenter's repeating heartbeat task. On each tick, whatever value arrives, it
 * reads the engine's played time and current position and passes them to the view in that order.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Consumer;

final class RecordFinishCallback implements Consumer {
    private final RecordPresenter presenter;

    private RecordFinishCallback(RecordPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(RecordPresenter presenter) {
        return new RecordFinishCallback(presenter);
    }

    @Override
    public final void accept(Object __) {
        // 实时更新播放进度
        presenter.view.updateProgress(presenter.engine.getDuration(), presenter.engine.getPosition());
    }
}
