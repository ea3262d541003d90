/*
 * Stand-in for the camera player of the media player library (native code on the device): the
 * media player with a camera's timeline and its P2P link. No stream carries a picture here.
 */
package com.arcsoft.MediaPlayer;

public class CameraPlayer extends ArcMediaPlayer {

    public void setTimelineList(long[] timeline) {
    }

    /** The picture's aspect code (1 4:3, 2 16:9); 0 while no picture came. */
    public int getAspectRatio() {
        return 0;
    }

    public boolean isP2PConnected() {
        return false;
    }
}
