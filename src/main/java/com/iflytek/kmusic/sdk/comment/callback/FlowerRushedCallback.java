/*
 * Passes the result of the flower-rushed check to the home view as a boolean.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class FlowerRushedCallback implements IChangAPI.Callback2 {
    private final HomePresenter presenter;

    private FlowerRushedCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public static IChangAPI.Callback2 create(HomePresenter presenter) {
        return new FlowerRushedCallback(presenter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception e) {
        // Only the response status is read and any body is ignored, so a failed request shows as
        // not rushed.
        this.presenter.view.setFlowerRushed(response.isOk());
    }
}
