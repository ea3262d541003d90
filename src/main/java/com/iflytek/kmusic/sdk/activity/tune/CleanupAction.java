/*
 * Serves as the tune player's finish listener. It shows an error toast, then runs the presenter's
 * reset callback so the progress display goes back to zero and shows not playing.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

final class CleanupAction implements com.iflytek.utils.function.Action {
    private final RecordTunePresenter presenter;

    private CleanupAction(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Action create(RecordTunePresenter presenter) {
        return new CleanupAction(presenter);
    }

    @Override
    public final void run() {
        ToastUtils.showError();
        presenter.resetCallback.run();
    }
}
