/*
 * Handles the result of saving before a publish. A null works means the save failed, so only an
 * error toast appears; otherwise a confirmation dialog asks whether to publish now.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;

import com.iflytek.kmusic.sdk.R;

final class PublishPromptCallback implements Consumer {
    private final RecordTunePresenter presenter;

    private PublishPromptCallback(RecordTunePresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer create(RecordTunePresenter presenter) {
        return new PublishPromptCallback(presenter);
    }

    @Override
    public final void accept(Object obj) {
        NativeWorks works = (NativeWorks) obj;
        if (null == works) {
            ToastUtils.showError();
        } else {
            // Confirming runs PublishWorkAction with the saved works; cancelling runs
            // ViewCommandAction, which only closes the view, and the save already done stays in
            // place.
            DialogUtils2.showConfirmDialog(R.string.ksdk_txt_publish_now, R.string.ksdk_basic_txt_dialog_ok,
                    PublishWorkAction.create(presenter, works),
                    R.string.ksdk_basic_txt_dialog_cancel,
                    ViewCommandAction.create(presenter.view)
            );
        }
    }
}
