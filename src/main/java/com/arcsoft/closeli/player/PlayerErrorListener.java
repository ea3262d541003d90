/*
 * Handles errors from the current ArcMediaPlayer only. It logs the error code and extra value,
 * reports the error to every registered playback callback through onPlayerStatusChanged, and then
 * leaves the player's status at 8.
 */
package com.arcsoft.closeli.player;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.closeli.Log;

import java.util.Iterator;

class PlayerErrorListener implements
		ArcMediaPlayer.OnErrorListener {

	final LivePreviewVideoPlayer videoPlayer;

	PlayerErrorListener(LivePreviewVideoPlayer player) {
		videoPlayer = player;
	}

	public boolean onError(ArcMediaPlayer mp, int what, int extra) {
		// An error from a player that is no longer the current one is returned as not handled, and
		// neither the status nor any callback is touched.
		if (mp != videoPlayer.player)
			return false;
		Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
				"OnErrorListener, Error: %s, extra: %s",
				new Object[] { Integer.valueOf(what), Integer.valueOf(extra) }));
		// Callbacks see status 0 with the error code what. The status becomes 8 only after every
		// callback has run.
		videoPlayer.status = 0;
		Iterator iterator = videoPlayer.callbacks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			IVideoPlayer.IPlaybackCallback callback = (IVideoPlayer.IPlaybackCallback) iterator
					.next();
			callback.onPlayerStatusChanged(videoPlayer,
					videoPlayer.status, what);
		} while (true);
		videoPlayer.status = 8;
		return true;
	}
}
