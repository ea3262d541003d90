package com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener;

/**
 * Hears how far an upload or download has got: once when the first bytes move, on every chunk,
 * and once when the transfer is done.
 */
public abstract class ProgressListener {

    /**
     * contentLength is -1 when the size is unknown. On the last step done is true.
     */
    public abstract void onProgress(long currentBytes, long contentLength, boolean done);

    /**
     * The start and finish hooks do nothing unless overridden.
     */
    public void onProgressStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onProgressFinish(long currentBytes, long contentLength, boolean done) {
    }
}
