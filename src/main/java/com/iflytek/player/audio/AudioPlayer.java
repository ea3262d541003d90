/*
 * Controls PCM playback across three threads. start launches a PlaybackWorker, which opens the
 * AudioSource, builds an AudioTrack and writes decoded buffers into it. The public methods change
 * fields that the worker and PositionListener read: state, running, the seek fields and position.
 * The worker parks in awaitResume while state is prepare or pause, and resumeLocked wakes it with
 * notify. Listener events go through PlayerHandler on the main looper. setSource must be called
 * before start, because the worker opens the source right away.
 */
package com.iflytek.player.audio;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

/**
 * <b>通用PCM RAW音频播放器</b>
 */
public final class AudioPlayer
{
	/** 播放器状态 */
	public static final class PlaybackState
	{
		/** 空闲等待 */
		public static final int idle = 1;

		/** 正在准备源数据 */
		public static final int prepare = 2;

		/** 正在播放 */
		public static final int playing = 3;

		/** 暂停播放 */
		public static final int pause = 4;

		/** 播放停止 */
		public static final int stop = 5;

		/** 播放完成 */
		public static final int complete = 6;

		/**
		 * values hands out a clone, so callers cannot change this array.
		 */
		private static final int[]	states	= {
				idle, prepare, playing, pause, stop, complete };

		/** 所有状态的副本 */
		public static int[] values()
		{
			return states.clone();
		}
	}

	/** 播放器监听 */
	public interface PlayerListener
	{
		/** 开始播放切入点为每次Start */
		void onStart();

		/** 错误抛出 */
		void onError();

		/** 播放完成 */
		void onComplete();
	}

	/** Listener 的适配器抽象类,用的时候继承它,就可以有选择的处理消息了。 */
	public static abstract class ListenerAdapter implements
			PlayerListener
	{
		public void onStart()
		{
		}

		public void onError()
		{
		}

		public void onComplete()
		{
		}
	}

	/** 播放位置、跳转字节位置、跳转目标位置、总长度 */
	volatile int			position, seekByte	= -1, seekFrame	= -1, length;

	/** 播放器声音来源 */
	AudioSource				source;

	/** 播放监听 */
	PlayerListener			listener;

	/** 播放器对象 */
	AudioTrack				track;

	/** 播放PCM源数据格式对象 */
	AudioSource.AudioFormat	format;

	/** AudioTrack最小缓冲区大小,也是每次读取的缓冲区大小 */
	int						bufferSize;

	/** 由缓冲区时长计算出的更新间隔(毫秒) */
	int						updateIntervalMs;

	/** 播放状态 */
	int						state				= PlaybackState.idle;

	/** 播放运行通道 */
	volatile boolean		running				= false;

	/** 上次发出进度通知的时间 */
	long					lastUpdateTime		= 0;

	/** 播放器消息处理器 */
	Handler					handler				= new PlayerHandler(
																this,
																Looper.getMainLooper());

	/** PCM数据流转化播放时长(毫秒)
	 * 
	 * @param rate
	 *            采样率
	 * @param channel
	 *            声道数
	 * @param bit
	 *            采样位
	 * @param bytes
	 *            数据流长度
	 * @return 播放时长 */
	public static int bytesToMillis(int bit, int rate, int channel, long bytes)
	{
		// Bytes per frame, e.g. 16-bit stereo gives 2*2 = 4; a bit depth under 8 gives 0, which
		// returns 0 instead of dividing by zero.
		int pcm = bit / 8 * channel;
		if (pcm == 0)
		{
			return 0;
		}
		// bytes is long, so 1000*bytes does not overflow; e.g. 176400 bytes at 44100 Hz and 4
		// bytes per frame gives 1000 ms.
		return (int) (1000 * bytes / (pcm * rate));
	}

	/** 转换毫秒时长为PCM数据长度
	 * 
	 * @param rate
	 *            采样率
	 * @param channel
	 *            声道数
	 * @param bit
	 *            采样位
	 * @param millis
	 *            毫秒数
	 * @return PCM数据长度 */
	public static long millisToBytes(int bit, int rate, int channel, int millis)
	{
		int pcm = bit / 8 * channel;
		// Example: 10 ms at 22050 Hz, 16-bit stereo gives 10*4*22050/1000 = 882 bytes, which the
		// alignment step trims to 880.
		long bytes = (long) millis * pcm * rate / 1000;
		// 强制PCM帧对齐
		if (bytes % pcm != 0)
		{
			bytes = bytes - bytes % pcm;
		}
		return bytes;
	}

	/* 下面方法是播放器内部调用的阻塞暂停唤醒机制 */

	/** 播放器阻塞&唤醒&暂停 */
	final synchronized boolean awaitResume()
	{
		// 如果时暂停&等待状态,暂停之
		if (state == PlaybackState.pause || state == PlaybackState.prepare)
		{
			// 暂停播放
			track.pause();
		}

		// 如果时暂停&等待状态,进入等待等待
		while ((state == PlaybackState.pause || state == PlaybackState.prepare))
		{
			// An interrupted wait is only logged, and the loop re-checks state, so the thread
			// stays parked until state leaves pause/prepare.
			try
			{
				// wait到唤醒
				wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// 如果时结束状态,退出
		return !running;
	}

	/** 唤醒播放器 */
	private synchronized void resumeLocked()
	{
		// Acts only when the worker may be parked; a stopped player goes to idle so awaitResume's
		// loop ends and returns true, otherwise the track plays again.
		if (state == PlaybackState.pause || state == PlaybackState.prepare)
		{
			if (!running)
				state = PlaybackState.idle;
			else
			{
				if (track != null)
					track.play();
				state = PlaybackState.playing;
			}
			notify();
		}
	}

	/** 开始播放 */
	public final void start()
	{
		// The running flag keeps a second worker from starting, and it is set before the thread
		// starts so the worker loop sees it as true.
		if (!running)
		{
			running = true;
			new Thread(new PlaybackWorker(this)).start();
		}
	}

	/** 设置播放进度
	 * 
	 * @param position
	 *            目标位置 */
	public final void seekTo(int position)
	{
		// Seeks are ignored until the worker has opened the source and created the track.
		if (track == null || format == null)
		{
			return;
		}
		// 设置跳转缓冲
		int pcm = format.bitsPerSample / 8 * format.channels;
		// Same frame alignment as millisToBytes, e.g. 1500 ms at 44100 Hz stereo 16-bit gives
		// 264600. The worker uses seekByte only as a pending flag and passes seekFrame (ms) to the
		// source.
		int bytes = (int) ((long) position * pcm * format.sampleRate / 1000);
		// 强制PCM帧对齐
		if (bytes % pcm != 0)
		{
			bytes = bytes - bytes % pcm;
		}
		seekByte = bytes;
		// 记录进度
		this.position = position;
		// 记录跳转目标位置
		seekFrame = position;
	}

	public final void setListener(PlayerListener listener)
	{
		this.listener = listener;
	}

	/** 切换播放源 */
	public final void setSource(AudioSource source)
	{
		this.source = source;
	}

	/** 直接播放或唤醒 */
	public final void resume()
	{
		if (running)
			resumeLocked();
	}

	/** 暂停播放 */
	public final void pause()
	{
		// Only the state changes here; the worker pauses the track and waits at its next
		// awaitResume.
		if (running)
			state = PlaybackState.pause;
	}

	/** 停止播放,阻断播放通道,并唤醒暂停中的播放线程使其退出 */
	public final void requestStop()
	{
		// 外部通知停止
		running = false;
		// 唤醒等待中的播放线程使其退出
		resumeLocked();
	}

	/** 关闭播放器 */
	public final synchronized void release()
	{
		// resumeLocked is synchronized on the same monitor, which this thread already holds, so
		// the nested call does not block.
		running = false;
		// 退出监听唤醒
		resumeLocked();
		state = PlaybackState.idle;
		if (track != null)
			track.setPlaybackPositionUpdateListener(null);
	}

	/** 获取应播放位置 */
	public final int getPosition()
	{
		// Milliseconds, advanced in 20 ms steps by PositionListener or set directly by seekTo.
		return position;
	}

	/** 获取播放总长度 */
	public final int getLength()
	{
		return length;
	}
}
