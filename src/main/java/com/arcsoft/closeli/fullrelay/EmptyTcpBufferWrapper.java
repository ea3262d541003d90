/*
 * A do-nothing TCP buffer wrapper: each command is ignored and each query returns a neutral value.
 * Callers can hold this object in place of null and test isValid to learn that no real buffer
 * stands behind it.
 */
package com.arcsoft.closeli.fullrelay;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TimelineDef;

class EmptyTcpBufferWrapper implements TcpBufferManager.ITcpBufferWrapper {

    @Override
    public void addAudioBuf(long buf) {
    }

    @Override
    public void close(boolean closeCache) {
    }

    public String formatPlaySDCardUrl() {
        return "";
    }

    @Override
    public String formatPlayUrl() {
        return "";
    }

    @Override
    public long getCameraRealTime() {
        return 0;
    }

    @Override
    public byte[] getEventThumbnail(String filePath) {
        // Returns a fresh zero-length array instead of null, so callers can read its length
        // without a null check.
        return new byte[0];
    }

    @Override
    public String getSrcId() {
        return null;
    }

    @Override
    public byte[] getThumbnail() {
        return new byte[0];
    }

    @Override
    public int getTimeLineSectionList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outParam) {
        // Both timeline queries report -1 and leave the output parameter untouched.
        return -1;
    }

    @Override
    public int getTimelineEventList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outParam) {
        return -1;
    }

    @Override
    public boolean isValid() {
        // Always false, which is how callers tell this wrapper apart from a working one.
        return false;
    }

    public void markWillUse() {
    }

    @Override
    public void releaseThumbnail(byte[] buffer) {
    }

    public void removeAudioBuf() {
    }

    public void SetTCPBufferCB(TCPBufferCallback callback) {
    }
    
    public void startLivePreview() {
    }

    public void startSDCardPlayback(boolean speedUpPlay) {
    }

    public void stopLivePreview() {
    }
}
