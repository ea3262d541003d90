package com.arcsoft.closeli.player;

class ClosePlayerRunnable implements Runnable {

	final LivePreviewVideoPlayer.CloseVideoPlayerTask target;

	ClosePlayerRunnable(LivePreviewVideoPlayer.CloseVideoPlayerTask task) {
		target = task;
	}

	/**
	 * Runs closePlayer on whichever thread executes this runnable.
	 */
	public void run() {
		target.closePlayer();
	}
}
