package com.arcsoft.closeli.player;

class GetVideoPlayerRunnable implements Runnable {

	final LivePreviewVideoPlayer.GetVideoPlayerTask task;

	GetVideoPlayerRunnable(LivePreviewVideoPlayer.GetVideoPlayerTask getvideoplayertask) {
		task = getvideoplayertask;
	}

	/**
	 * Runs doJob on whichever thread executes this runnable.
	 */
	public void run() {
		task.doJob();
	}
}
