/*
 * Immutable pairing of a camera's source id with a free-text message.
 */
package com.arcsoft.closeli.model;

public class CustomizedMessageInfo {
    private String srcId;
    private String message;

    public CustomizedMessageInfo(String srcId, String message) {
        this.srcId = srcId;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getSrcId() {
        return srcId;
    }

}
