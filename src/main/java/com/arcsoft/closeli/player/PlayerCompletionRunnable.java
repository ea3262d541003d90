/*
 * Wraps a LivePreviewVideoPlayer.CloseVideoPlayerTask as a Runnable whose run method only calls
 * the task's closePlayer.
 */
package com.arcsoft.closeli.player;

class PlayerCompletionRunnable implements Runnable {

	final LivePreviewVideoPlayer.CloseVideoPlayerTask target;

	PlayerCompletionRunnable(LivePreviewVideoPlayer.CloseVideoPlayerTask task) {
		target = task;
	}

	public void run() {
		target.closePlayer();
	}
}
