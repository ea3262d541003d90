/*
 * Handles a save result. A null works shows an error toast and leaves the screen open; a saved
 * works shows a success toast, closes the tune view and opens the song selection route at page 2.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;

final class SaveResultCallback implements Consumer {
    private final RecordTunePresenter presenter;

    private SaveResultCallback(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(RecordTunePresenter presenter) {
        return new SaveResultCallback(presenter);
    }

    @Override
    public final void accept(Object obj) {
        NativeWorks works = (NativeWorks) obj;
        if (null == works) {
            ToastUtils.showError();
        } else {
            ToastUtils.showSuccess();
            presenter.view.close();
            Router.build("/home/selectSong?page=2").start();
        }
    }
}
