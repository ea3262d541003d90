package com.iflytek.player.audio;

import java.io.IOException;

/**
 * <b>通用音频解码读取器</b><br />
 * <p>
 * 这是一个抽象接口,目的表达待解码音频数据的解码行为,及返回
 * 
 */
public interface AudioSource
{
	/**
	 * 音频PCM解码主要数据对象类
	 */
	public final class AudioFormat
	{
		/** 采样率 */
		public int	sampleRate	= -1;

		/** 采样声道 */
		public int	channels	= -1;

		/** 采样位数 */
		public int	bitsPerSample	= -1;
	}

	/**
	 * 准备音频解码器
	 * 
	 * @param player
	 *            播放器
	 * @return 音频解码对象
	 * @throws IOException
	 */
	AudioFormat open(AudioPlayer player) throws IOException;

	/**
	 * 读取音频,阻塞读取
	 * 
	 * @param buffer
	 *            读取缓冲区
	 * @return 读取的字节数,结束时为-1
	 * @throws IOException
	 */
	int read(byte[] buffer) throws IOException;

	/**
	 * 跳转(读取)进度
	 * 
	 * @param frame
	 *            目标位置
	 * @throws IOException
	 */
	void seekTo(int frame) throws IOException;

	/**
	 * 获取音频文件总长度(毫秒)
	 * 
	 * @return 总长度
	 */
	int getLength();

	/**
	 * 关闭读取数据
	 * 
	 * @throws IOException
	 */
	void close() throws IOException;
}
