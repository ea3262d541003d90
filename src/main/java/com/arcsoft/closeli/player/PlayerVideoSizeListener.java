/*
 * Passes every video size change, with the reporting player, width and height, to
 * LivePreviewVideoPlayer.onVideoSizeChanged without filtering by player.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerVideoSizeListener implements
		ArcMediaPlayer.OnVideoSizeChangedListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerVideoSizeListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	public void onVideoSizeChanged(ArcMediaPlayer mp, int width,
			int height) {
		videoPlayer.onVideoSizeChanged(mp, width, height);
	}
}
