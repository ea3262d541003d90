package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerBufferingListener implements
		ArcMediaPlayer.OnBufferingUpdateListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerBufferingListener(LivePreviewVideoPlayer livepreviewvideoplayer) {
		videoPlayer = livepreviewvideoplayer;
	}

	/**
	 * Buffering percentages are ignored. Buffering state is reported from the prepared listener.
	 */
	public void onBufferingUpdate(ArcMediaPlayer paramMediaPlayer, int i) {
	}
}
