/*
 * Adapts a tap on a home banner view to HomeBannerAdapter.onBannerClick, passing the BannerInfo
 * captured when the listener was created.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

import com.iflytek.kmusic.sdk.entity.BannerInfo;

final class BannerClickListener implements View.OnClickListener {
    private final BannerInfo info;

    private BannerClickListener(BannerInfo bannerInfo) {
        this.info = bannerInfo;
    }

    public static View.OnClickListener create(BannerInfo bannerInfo) {
        return new BannerClickListener(bannerInfo);
    }

    @Override
    public final void onClick(View view) {
        HomeBannerAdapter.onBannerClick(this.info);
    }
}
