/*
 * Forwards the banner list from a banner request straight to the home presenter's view.
 */
package com.iflytek.kmusic.sdk.comment.callback;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

final class BannerCallback implements IChangAPI.Callback2 {
    private final HomePresenter presenter;

    private BannerCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    public static IChangAPI.Callback2 create(HomePresenter presenter) {
        return new BannerCallback(presenter);
    }

    @Override
    public final void onResult(IChangAPI.Response2 resp, int code, Exception e) {
        // The body is cast to a raw List without checks, so a null body reaches showBanners as
        // null.
        presenter.view.showBanners((List) resp.body);
    }
}
