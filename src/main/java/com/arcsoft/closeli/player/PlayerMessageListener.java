package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerMessageListener implements
		ArcMediaPlayer.onMessageListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerMessageListener(LivePreviewVideoPlayer livepreviewvideoplayer) {
		videoPlayer = livepreviewvideoplayer;
	}

	/**
	 * Forwards to the player's own onMessage and returns its result unchanged.
	 */
	public boolean onMessage(ArcMediaPlayer paramMediaPlayer, int i, int j) {
		return videoPlayer.onMessage(paramMediaPlayer, i, j);
	}
}
