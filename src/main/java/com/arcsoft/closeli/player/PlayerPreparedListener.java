/*
 * Reacts when the current media player finishes preparing. It marks the LivePreviewVideoPlayer as
 * prepared, which lets completion handling run, and sets status 3. It then calls onPlayerPrepared
 * on each callback, followed by onPlayerBuffering with false.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.Log;

import java.util.Iterator;

class PlayerPreparedListener implements
		ArcMediaPlayer.OnPreparedListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerPreparedListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	public void onPrepared(ArcMediaPlayer mp) {
		// A prepare event from a stale player is dropped, so neither the prepared flag nor the
		// status changes.
		if (mp != videoPlayer.player)
			return;
		Log.d("LIVEPREVIEWVIDEOPLAYER", "OnPreparedListener");
		// Sets the prepared flag that the completion listener checks, then sets status 3 before
		// notifying callbacks.
		videoPlayer.prepared = true;
		videoPlayer.status = 3;
		Iterator iterator = videoPlayer.callbacks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			IVideoPlayer.IPlaybackCallback callback = (IVideoPlayer.IPlaybackCallback) iterator
					.next();
			callback.onPlayerPrepared(videoPlayer);
			callback.onPlayerBuffering(videoPlayer, false);
		} while (true);
	}
}
