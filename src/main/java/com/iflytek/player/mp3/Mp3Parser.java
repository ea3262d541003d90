package com.iflytek.player.mp3;

/**
 * Reads frame headers and converts between frame size, play time in milliseconds and byte length.
 */
public abstract class Mp3Parser {
	
	/**
	 * 解析MP3文件
	 * 
	 * @param pathFile
	 */
	public abstract void initFilePath(final String pathFile);
	
	/**
	 * 解析音频数据，返回音频数据格式
	 * 
	 * @param audioData
	 * @return
	 */
	public abstract Mp3FrameInfo parseAudioData(byte[] audioData);
	
	/**
	 * 根据帧头识别的信息，解析计算该帧的播放长度毫秒
	 * 
	 * @param mp3FrameInfo
	 * @param audioFrameSize 整帧长度
	 * @return
	 */
	public abstract int parsePlayDuration(Mp3FrameInfo mp3FrameInfo, long audioFrameSize);
	
	/**
	 * 根据帧头识别的信息，解析计算该帧的播放长度字节
	 * @param mp3FrameInfo
	 * @param playDuration
	 * @return
	 */
	public abstract long parsePlayLen(Mp3FrameInfo mp3FrameInfo, int playDuration);
	
}
