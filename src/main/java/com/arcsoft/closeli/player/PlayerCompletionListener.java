package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.Log;

import java.util.Iterator;

class PlayerCompletionListener implements
		ArcMediaPlayer.OnCompletionListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerCompletionListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	/**
	 * Ignores completions from any player other than the current one. Rewind and the track-end
	 * callbacks run only while a player exists and the prepared flag is set.
	 */
	public void onCompletion(ArcMediaPlayer mp) {
		if (mp != videoPlayer.player)
			return;
		Log.d("LIVEPREVIEWVIDEOPLAYER", "OnCompletionListener");
		// The prepared flag is set by the prepared listener, so completion before prepare is
		// ignored.
		if (videoPlayer.player == null || !videoPlayer.prepared) {
			return;
		}
		// rewind and notify every callback that the track has ended
		videoPlayer.player.seekTo(0);
		Iterator iterator = videoPlayer.callbacks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			IVideoPlayer.IPlaybackCallback callback = (IVideoPlayer.IPlaybackCallback) iterator
					.next();
			callback.onPlayerTrackEnd(videoPlayer);
		} while (true);
	}
}
