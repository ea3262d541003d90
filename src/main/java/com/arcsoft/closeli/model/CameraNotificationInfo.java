package com.arcsoft.closeli.model;

/**
 * A notification pushed for a camera: its source id, title and message text.
 */
public class CameraNotificationInfo {
    /**
     * The camera this belongs to. The title and message are kept as given.
     */
    private String srcId;
    private String title;
    private String message;

    public CameraNotificationInfo(String srcId, String title, String message) {
        this.srcId = srcId;
        this.title = title;
        this.message = message;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
