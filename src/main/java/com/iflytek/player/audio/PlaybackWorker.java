/*
 * Runs the playback for one start call on its own thread. It opens the source, sizes and creates
 * an AudioTrack for the returned format, then waits in prepare until resume. After that it feeds
 * read buffers into the track until the data ends, playback stops or an error occurs. Outcomes go
 * to PlayerHandler as message codes: 0 for start (sent after 50 ms), 2 for an error with its text,
 * and 3 for completion.
 */
package com.iflytek.player.audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;

import java.io.IOException;

/** 异步播放线程 */
final class PlaybackWorker implements Runnable
{
	private final AudioPlayer	player;

	/** 播放工作器构造 */
	PlaybackWorker(AudioPlayer player)
	{
		this.player = player;
	}

	public final void run()
	{
		try
		{
			// 准备源数据
			player.format = player.source.open(player);
			// A null format is raised as an exception so it takes the same error path as a failed
			// open.
			if (player.format == null)
				throw new Exception("准备源数据异常!");
			player.length = player.source.getLength();

			// 准备AudioTrack
			int chs = player.format.channels == 1
					? android.media.AudioFormat.CHANNEL_OUT_MONO
					: android.media.AudioFormat.CHANNEL_OUT_STEREO;
			int fmt = player.format.bitsPerSample == 8
					? android.media.AudioFormat.ENCODING_PCM_8BIT
					: android.media.AudioFormat.ENCODING_PCM_16BIT;
			int buffer = AudioTrack.getMinBufferSize(
					player.format.sampleRate,
					chs,
					fmt);
			player.bufferSize = buffer;
			// The track buffer is four times the minimum, while each read uses one minimum-sized
			// buffer, so several reads can queue before write blocks.
			player.track = new AudioTrack(
					AudioManager.STREAM_MUSIC,
					player.format.sampleRate,
					chs,
					fmt,
					buffer * 4,
					AudioTrack.MODE_STREAM);
			// 播放头更新事件
			player.track.setPositionNotificationPeriod(
					player.format.sampleRate * 20 / 1000);
			// 完成通知位置
			int marker = (int) ((long) player.format.sampleRate
					* player.format.channels * player.length / 1000);
			// The marker is computed in long, e.g. 44100 Hz stereo with 10000 ms gives 882000.
			player.track.setNotificationMarkerPosition(marker);
			// The periodic period set above is sampleRate*20/1000 frames, i.e. 20 ms, which
			// PositionListener counts as +20 ms per callback.
			player.track.setPlaybackPositionUpdateListener(
					new PositionListener(player));
			// 进度更新间隔
			player.updateIntervalMs = AudioPlayer.bytesToMillis(
					16,
					player.format.sampleRate,
					player.format.channels,
					player.bufferSize);
			// The buffer's duration is always computed as 16-bit and then clamped to 10..50 ms, or
			// reduced by 5 inside that range, e.g. 40 ms becomes 35.
			if (player.updateIntervalMs < 10)
				player.updateIntervalMs = 10;
			else if (player.updateIntervalMs > 50)
				player.updateIntervalMs = 50;
			else
				player.updateIntervalMs -= 5;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// 通知异常
			Message msg = player.handler.obtainMessage();
			msg.what = 2;
			msg.obj = e.toString();
			player.handler.sendMessage(msg);
			player.release();
			// Returns before the playback try block, so its finally cleanup does not run for a
			// setup failure.
			return;
		}

		// 工作线程
		android.os.Process.setThreadPriority(
				android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		// 完成设置,置为等待阻塞直到onstart
		player.state = AudioPlayer.PlaybackState.prepare;
		// 延迟通知播放开始
		player.handler.sendEmptyMessageDelayed(0, 50);

		// 缓存
		byte[] tmp = new byte[player.bufferSize];

		try
		{
			// The first awaitResume blocks in prepare until resume is called; it returns true once
			// running is false, ending the loop.
			while (player.running && !player.awaitResume())
			{
				// 进度跳转则重新定位填充写入
				if (player.seekByte != -1)
				{
					// seekFrame is in milliseconds; both flags are cleared and continue goes back
					// through awaitResume before the next read.
					player.source.seekTo(player.seekFrame);
					player.seekByte = -1;
					player.seekFrame = -1;
					continue;
				}

				// 填充剩余数据
				int read = player.source.read(tmp);
				if (read == -1)
					break;
				// 已停止则不再写入
				if (!player.running)
					break;

				// In MODE_STREAM, write blocks until the track has room, which paces this loop to
				// playback speed.
				player.track.write(tmp, 0, read);
			}

			// Reaching the end of data and leaving the loop after a stop both end here with state
			// complete and message 3.
			player.running = false;
			player.state = AudioPlayer.PlaybackState.complete;

			// 通知完成
			Message msg = player.handler.obtainMessage();
			msg.what = 3;
			player.handler.sendMessage(msg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// 通知异常
			Message msg = player.handler.obtainMessage();
			msg.what = 2;
			msg.obj = e.toString();
			player.handler.sendMessage(msg);
			player.release();
		}
		finally
		{
			// 释放所有播放对象,置空等待下次start
			player.requestStop();
			// requestStop runs first to clear running and wake any waiter; the listener is then
			// detached and the track field cleared for the next start.
			player.track.setPlaybackPositionUpdateListener(null);
			player.track = null;
			// 关闭播放源
			try
			{
				player.source.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
