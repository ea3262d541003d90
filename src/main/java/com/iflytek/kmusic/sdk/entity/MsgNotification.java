/*
 * Holds one notification message read from JSON: its id, kind, title, summary, sender id, nickname
 * and avatar, the related work read from the coverInfo key, and a creation time. Type declares no
 * constants, so Gson leaves type null whatever string arrives.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通知消息
 */
@Keep
public final class MsgNotification implements Serializable {

                    /** 通知类型 */
    @Keep
    public enum Type {}

    /** 消息ID */
    public String                        uuid;
                    /** 通知消息类型 */
    public Type                          type;
                    /** 通知标题 */
    public String                        title;
                    /** 通知简要描述 */
    public String                        content;
                    /** 发送者的用户ID */
    public int                           uid;
                    /** 发送者的用户昵称 */
    public String                        nickname;
                    /** 发送者的用户头像 */
    public String                        header;
                    /** 作品信息 */
    @SerializedName("coverInfo")
    public Works                         works;
    /**
     * Read from the JSON key of the same name; false when the key is absent.
     */
    public boolean                       isMiguUser;
                    /** 创建时间 */
    public long                          createAt;
}
