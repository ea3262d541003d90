/*
 * Wraps a LivePreviewVideoPlayer.GetVideoPlayerTask as a Runnable whose run method only calls the
 * task's doJob.
 */
package com.arcsoft.closeli.player;

class GetVideoPlayerRunnable implements Runnable {

	final LivePreviewVideoPlayer.GetVideoPlayerTask task;

	GetVideoPlayerRunnable(LivePreviewVideoPlayer.GetVideoPlayerTask task) {
		this.task = task;
	}

	public void run() {
		task.doJob();
	}
}
