/*
 * Buffering listener that keeps a reference to the video player but does nothing with any
 * buffering update it receives.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerBufferingListener implements
		ArcMediaPlayer.OnBufferingUpdateListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerBufferingListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	public void onBufferingUpdate(ArcMediaPlayer mp, int percent) {
	}
}
