/*
 * Stand-in for Xiaomi push's MiPushMessage (not served): a push message as the receiver gets it.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String title;
    private boolean notified;

    public MiPushMessage(String messageId, String title, String content, boolean notified) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    /** True for a message that was shown as a notification, false for a pass-through one. */
    public boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content
                + ", notified=" + notified + "}";
    }
}
