/*
 * Declares what the home presenter and its callbacks push to the home screen: rank modules,
 * banners, the flower-rushed flag, playing state and the unread count.
 */
package com.iflytek.kmusic.sdk.community;

import com.iflytek.kmusic.sdk.entity.BannerInfo;
import com.iflytek.kmusic.sdk.entity.HomeRankModule;

import java.util.List;

public interface HomeView {
    interface HomeCallback {
        public void showRankModules(java.util.List<HomeRankModule> rankModules);
        public void showBanners(List<BannerInfo> banners);
        public void setFlowerRushed(boolean rushed);
        public void setPlaying(boolean playing);
        public void setMessageCount(int count);
    }
}
