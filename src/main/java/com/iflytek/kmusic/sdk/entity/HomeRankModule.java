/*
 * Holds one home page section read from JSON, with its title, kind, description and list of works,
 * and opens the full list behind it. Type.callMore passes the module to the singleton consumer
 * attached to its constant, which calls one of the static open methods here. Those methods build a
 * Router request carrying the section title and, for ranking pages, the type itself.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iflytek.kmusic.sdk.activity.RecommendWorksActivity;
import com.iflytek.kmusic.sdk.activity.WorksRankActivity;
import com.iflytek.module.Router;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 首页各个模块信息（即首页的音频各个排行）
 */
@Keep
public final class HomeRankModule {
                /** 名称 */
    public String                fname;
                /** 排行榜类型 */
    public Type                  ftype;
                /** 描述 */
    public String                fdesc;
                /** 音频列表 */
    public List<Works>           datas;

    @Keep
    public enum Type {
        @SerializedName("recommendMVs")   RECOMMEND_MV(HomeRecommendMvAction.getInstance()),
        @SerializedName("countryMVs")     COUNTRY_MV(HomeCountryMvAction.getInstance()),
        /**
         * NEW_MV, RECOMMEND_TAG, RICH and CHORUS carry no consumer, so callMore on them does
         * nothing.
         */
        @SerializedName("newMVs")         NEW_MV(null),
        @SerializedName("recommendTags")  RECOMMEND_TAG(null),
        @SerializedName("hotBoyMVs")      HOT_BOY_MVS(HomeHotBoyAction.getInstance()),
        @SerializedName("hotGirlMVs")     HOT_GIRL_MVS(HomeHotGirlAction.getInstance()),
        @SerializedName("newUsers")       NEW_USER(HomeNewUserAction.getInstance()),
        @SerializedName("rich")           RICH(null),
        @SerializedName("chrous")         CHORUS(null);

        private final Consumer<HomeRankModule> moreAction;


        Type(Consumer<HomeRankModule> moreAction) {
            this.moreAction = moreAction;
        }


        static void openRecommendWorks(HomeRankModule module) {
            // The recommended list receives only the title; no type extra is passed.
            Router.build(RecommendWorksActivity.class).putExtra("title", module.fname).navigate();
        }


        static void openCountryMvRank(HomeRankModule module) {
            // The four ranking openers are identical, so WorksRankActivity can tell the ranks
            // apart only by the type extra, for example COUNTRY_MV versus HOT_BOY_MVS.
            Router.build(WorksRankActivity.class).putExtra("type", module.ftype).putExtra("title", module.fname)
                  .navigate();
        }


        static void openHotBoyRank(HomeRankModule module) {
            Router.build(WorksRankActivity.class).putExtra("type", module.ftype).putExtra("title", module.fname)
                  .navigate();
        }


        static void openHotGirlRank(HomeRankModule module) {
            Router.build(WorksRankActivity.class).putExtra("type", module.ftype).putExtra("title", module.fname)
                  .navigate();
        }


        static void openNewUserRank(HomeRankModule module) {
            Router.build(WorksRankActivity.class).putExtra("type", module.ftype).putExtra("title", module.fname)
                  .navigate();
        }


        public final void callMore(HomeRankModule module) {
            // A null consumer turns this call into a no-op rather than an error.
            if (moreAction != null)
                moreAction.accept(module);
        }

        /** 返回该枚举常量在 JSON 中的取值 */
        public final String getValue() {
            // Looks up the field the constant is declared as, because @SerializedName sits on that
            // field, and returns its wire string; for example HOT_GIRL_MVS gives "hotGirlMVs". An
            // empty string comes back when findField returns null.
            Field field = ReflectUtils.findField(getClass(), name());
            return field == null ? "" : field.getAnnotation(SerializedName.class).value();
        }
    }

}
