/*
 * Describes a home banner and routes a tap on it to a screen. Type.callMore hands the banner to
 * the singleton consumer fixed for its constant. That consumer calls back into one of the static
 * open methods here, which build a Router request from entries in the info map.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.iflytek.kmusic.sdk.activity.ThemeSongListActivity;
import com.iflytek.kmusic.sdk.activity.WebActivity;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.function.Consumer;

import java.util.Map;

@Keep
public final class BannerInfo {
                /** 信息ID */
    public String                          uuid;
                /** 广告类型 */
    public Type                            bannerType;
                /** 封面 */
    public String                          poster;
                /** 扩展信息*/
    public Map<String, Object>             info;

    @Keep
    public enum Type {
        /**
         * SONG_LIST opens a theme song list. ACTIVITY and WAP both open WebActivity but read the
         * link from different info keys.
         */
        @SerializedName("songList")         SONG_LIST(BannerSongListAction.getInstance()),
        @SerializedName("activity")         ACTIVITY(BannerHtmlAction.getInstance()),
        @SerializedName("wap")              WAP(BannerWapAction.getInstance());

        private final Consumer<BannerInfo>  moreAction;


        Type(Consumer<BannerInfo> moreAction) {
            this.moreAction = moreAction;
        }


        static void openThemeSongList(BannerInfo info) {
            // When AppUtils2.isEmpty reports the info map empty, no screen opens; otherwise the
            // theme id is the raw object stored under uuid.
            if (!AppUtils2.isEmpty(info.info))
                Router.build(ThemeSongListActivity.class).putExtra("themeId", info.info.get("uuid"))
                      .navigate();
        }


        static void openBannerHtml(BannerInfo info) {
            // The link comes from htmlUrl and is passed through SdkViewHelper.appendUserId. If the
            // key is absent, String.valueOf first turns it into the text "null".
            if (!AppUtils2.isEmpty(info.info))
                Router.build(WebActivity.class).putExtra("title", info.info.get("name"))
                      .putExtra("url", SdkViewHelper.appendUserId(String.valueOf(info.info.get("htmlUrl")))).navigate();
        }


        static void openBannerWap(BannerInfo info) {
            // Works the same way as openBannerHtml, except that the link is read from wapUrl.
            if (!AppUtils2.isEmpty(info.info))
                Router.build(WebActivity.class).putExtra("title", info.info.get("name"))
                      .putExtra("url", SdkViewHelper.appendUserId(String.valueOf(info.info.get("wapUrl")))).navigate();
        }


        public final void callMore(@NonNull BannerInfo info) {
            // A constant built with a null consumer makes this call do nothing.
            if (moreAction != null)
                moreAction.accept(info);
        }
    }

}
