package com.calnolor.wirelesscityahyd.activity.mySkyDrive.model;

/**
 * A transfer's state at one moment: bytes moved so far, the total, and whether it is done.
 */
public class ProgressModel {

    /**
     * The model is immutable, because each step's copy crosses to the main thread.
     */
    private final long currentBytes;
    private final long contentLength;
    private final boolean done;

    public ProgressModel(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
