package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

/**
 * 个人消息类型
 */

@Keep
public enum MessageType {
    /**
     * Local-only enum with no JSON names; these values are compared by constant name.
     */
    NOTIFY,      // 通知消息
    FLOWER,      // 收花消息
    COMMENT      // 评论消息
}
