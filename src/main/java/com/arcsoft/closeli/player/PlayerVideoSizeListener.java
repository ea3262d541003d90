package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerVideoSizeListener implements
		ArcMediaPlayer.OnVideoSizeChangedListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerVideoSizeListener(LivePreviewVideoPlayer livepreviewvideoplayer) {
		videoPlayer = livepreviewvideoplayer;
	}

	/**
	 * Passes size changes straight through to the player, including updates from players other
	 * than the current one.
	 */
	public void onVideoSizeChanged(ArcMediaPlayer paramMediaPlayer, int i,
			int j) {
		videoPlayer.onVideoSizeChanged(paramMediaPlayer, i, j);
	}
}
