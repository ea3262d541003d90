/*
 * Runs when the publish prompt is confirmed. It opens the publish screen with the saved works
 * under the extra key "native", then closes the tune view.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.kmusic.sdk.activity.PublishWorkActivity;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.utils.function.Action;

final class PublishWorkAction implements com.iflytek.utils.function.Action {
    private final RecordTunePresenter presenter;
    private final NativeWorks works;

    private PublishWorkAction(RecordTunePresenter presenter, NativeWorks works) {
        this.presenter = presenter;
        this.works = works;
    }

    public static Action create(RecordTunePresenter presenter, NativeWorks works) {
        return new PublishWorkAction(presenter, works);
    }

    @Override
    public final void run() {
        Router.build(PublishWorkActivity.class)
                .withExtra("native", works)
                .start();
        // The view is closed only after start() has been called for the publish route.
        presenter.view.close();
    }
}
