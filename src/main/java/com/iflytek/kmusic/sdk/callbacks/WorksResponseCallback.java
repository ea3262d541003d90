package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class WorksResponseCallback implements IChangAPI.ResponseCallback {

    private final Works works;
    /**
     * Always null, because no factory takes a consumer, so SdkViewHelper always gets a null
     * callback.
     */
    private final Consumer callback = null;

    private WorksResponseCallback(final Works works) {
        this.works = works;
    }

    public static IChangAPI.ResponseCallback create(final Works works) {
        return new WorksResponseCallback(works);
    }

    @Override
    public final void onResult(final IChangAPI.Response response, final int requestCode, final Exception exception) {
        SdkViewHelper.access$4800(this.works, this.callback, response);
    }
}
