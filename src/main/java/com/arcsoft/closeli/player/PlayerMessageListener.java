/*
 * Passes each message event, with its info code and level, to LivePreviewVideoPlayer.onMessage and
 * returns that method's result unchanged.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerMessageListener implements
		ArcMediaPlayer.onMessageListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerMessageListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	public boolean onMessage(ArcMediaPlayer mp, int info, int level) {
		return videoPlayer.onMessage(mp, info, level);
	}
}
