/*
 * Consumer that passes a loaded singer list to the activity's onLoadSingers, along with the
 * refresh flag fixed at create.
 */
package com.iflytek.kmusic.sdk.activity;

import java.util.List;

import com.iflytek.utils.function.Consumer;

final class SingersListLoadCallback implements Consumer {
    private final SingersListActivity activity;
    /**
     * This flag is fixed when the callback is built, so one instance always reports the same mode
     * and each kind of load needs its own instance.
     */
    private final boolean refresh;

    private SingersListLoadCallback(SingersListActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    public static Consumer create(SingersListActivity activity, boolean refresh) {
        return new SingersListLoadCallback(activity, refresh);
    }

    @Override
    public final void accept(Object t) {
        activity.onLoadSingers(refresh, (List) t);
    }
}
