package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerInfoListener implements
		ArcMediaPlayer.OnInfoListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerInfoListener(LivePreviewVideoPlayer livepreviewvideoplayer) {
		videoPlayer = livepreviewvideoplayer;
	}

	/**
	 * Forwards to the player's own onInfo, so its return value decides whether the info is
	 * handled.
	 */
	public boolean onInfo(ArcMediaPlayer paramMediaPlayer, int i, int j) {
		return videoPlayer.onInfo(paramMediaPlayer, i, j);
	}
}
