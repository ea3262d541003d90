/*
 * Describes a task read from JSON: its text, the button label from show, the flower reward, its
 * kind, and its state from taskStatus. Each Type constant carries a drawable id for its icon and
 * an optional singleton consumer. callMore hands the task to that consumer, which calls one of the
 * static openers here to navigate by route path or by activity class.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.EditUserInfoActivity;
import com.iflytek.module.Router;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.utils.function.Consumer;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 用户任务
 */
@Keep
public final class UserTask implements Serializable {
                /** 简要描述 */
    public String      desc;
                /** 按钮名字 */
    @SerializedName("show")
    public String      name;
                /** 奖励花朵数 */
    public int         flower;
                /** 任务类型 */
    public Type        type;
                /** 任务状态 */
    @SerializedName("taskStatus")
    public State       state;

    @Keep
    public enum Type {
        /**
         * An icon of 0 means the constant has no drawable of its own; SIGN, INVITE, CHORUS and
         * DYNAMIC_PUBLISH use it.
         */
        @SerializedName("sign")          SIGN(0, null),
        @SerializedName("sing")          SING(R.mipmap.ksdk_ic_task_sing, TaskSelectSongAction.getInstance()),
        @SerializedName("comment")       COMMENT(R.mipmap.ksdk_ic_task_comment, TaskHomeAction.getInstance()),
        @SerializedName("share")         SHARE(R.mipmap.ksdk_ic_task_share, TaskShareAction.getInstance()),
        @SerializedName("invite")        INVITE(0, null),
        @SerializedName("chorus")        CHORUS(0, null),
        /**
         * MV_COLLECT and USER_FOLLOW have icons but no consumer, so callMore does nothing for
         * them.
         */
        @SerializedName("favor_mv")      MV_COLLECT(R.mipmap.ksdk_ic_task_mv_collect, null),
        @SerializedName("dynamic_pub")   DYNAMIC_PUBLISH(0, null),
        @SerializedName("user_follow")   USER_FOLLOW(R.mipmap.ksdk_ic_task_user_follow, null),
        @SerializedName("user_info")     COMPLETE_USER_INFO(R.mipmap.ksdk_ic_task_complete_user,
                                                            TaskEditUserInfoAction.getInstance());

        public final int                icon;
        private final Consumer<UserTask> moreAction;


        Type(@DrawableRes int icon, Consumer<UserTask> moreAction) {
            this.icon = icon;
            this.moreAction = moreAction;
        }


        static void openSelectSong(UserTask task) {
            // Only the path is given to Router; nothing from the task is passed along.
            Router.build("/home/selectSong").navigate();
        }


        static void openHomeForComment(UserTask task) {
            Router.build("/home").navigate();
        }


        static void openHomeForShare(UserTask task) {
            Router.build("/home").navigate();
        }


        static void openEditUserInfo(UserTask task) {
            Router.build(EditUserInfoActivity.class).navigate();
        }


        public final void callMore(UserTask task) {
            // A null consumer makes this call a no-op rather than an error.
            if (moreAction != null)
                moreAction.accept(task);
        }

        /** 返回该枚举常量在 JSON 中的取值 */
        public final String getValue() {
            // Finds the field the constant is declared as, which carries the @SerializedName, and
            // returns its value; for example MV_COLLECT gives "favor_mv". The result is empty when
            // findField returns null.
            Field field = ReflectUtils.findField(getClass(), name());
            return field == null ? "" : field.getAnnotation(SerializedName.class).value();
        }
    }

    @Keep
    public enum State {
        @SerializedName("done")            DONE,
        @SerializedName("not_done")        NOT_DONE,
        @SerializedName("not_receive")     NOT_RECEIVE
    }
}
