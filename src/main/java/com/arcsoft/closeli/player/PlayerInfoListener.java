/*
 * Passes each info event from the media player to LivePreviewVideoPlayer.onInfo and returns
 * whatever that method decides.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;

class PlayerInfoListener implements
		ArcMediaPlayer.OnInfoListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerInfoListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	public boolean onInfo(ArcMediaPlayer mp, int what, int extra) {
		return videoPlayer.onInfo(mp, what, extra);
	}
}
