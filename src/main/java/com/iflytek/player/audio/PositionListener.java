/*
 * Receives AudioTrack position callbacks. While playing, it advances player.position by 20 ms per
 * periodic callback, matching the period set by PlaybackWorker, or holds it at a pending seek
 * target. It throttles progress updates to one per 60 ms.
 */
package com.iflytek.player.audio;

import android.media.AudioTrack;
import android.os.Looper;
import android.os.Message;

/** 位置状态监听 */
final class PositionListener implements AudioTrack.OnPlaybackPositionUpdateListener
{
	private final AudioPlayer	player;

	PositionListener(AudioPlayer player)
	{
		this.player = player;
	}

	public final void onMarkerReached(AudioTrack track)
	{
	}

	public final void onPeriodicNotification(AudioTrack track)
	{
		// 统计当前播放位移
		if (player.state == AudioPlayer.PlaybackState.playing)
		{
			// While a seek is pending, position stays at the target, and counting resumes from it
			// once the worker clears seekFrame.
			if (player.seekFrame != -1)
				player.position = player.seekFrame;
			else
				player.position += 20;

			// 防止UI的响应堵塞播放操作
			// 强制 60 ms的轮询时间
			if (System.currentTimeMillis() - player.lastUpdateTime >= 60)
			{
				// The timestamp is taken before dispatch, so with 20 ms callbacks about one
				// callback in three produces an update.
				player.lastUpdateTime = System.currentTimeMillis();
				// 非主线程时通过Handler通知
				if (Looper.myLooper() == Looper.getMainLooper())
				{
					if (player.listener != null)
					{
						int position = player.seekFrame != -1 ? player.seekFrame
								: player.position;
						int length = player.length;
					}
				}
				else
				{
					Message msg = player.handler.obtainMessage();
					msg.what = 1;
					player.handler.sendMessage(msg);
				}
			}
		}
	}
}
