/*
 * Holds values parsed from an MP3 frame header and derives version and channel count from what is
 * set.
 */
package com.iflytek.player.mp3;

public final class Mp3FrameInfo  {
	
	private int version;
	private int bitrate;
	private int padding = 0;
	private int frameLength;
	private int channelMode;
	private int frameSize;
	
	/** 文件头的偏移*/
	private int dataOffset = 0;

	public int getVersion() {
		return version;
	}
	
	public void setBitrate(int nBitrate) {
		bitrate = nBitrate;
		// A bitrate of 16 or more maps to version 2, and lower values map to version 3.
		if(bitrate >= 16){
			version = 2;
		}else{
			version = 3;
		}
	}

	public int getPadding() {
		return padding;
	}

	
	public void setPadding(int nPadding) {
		this.padding = nPadding;
	}
	
	public int getFrameLength() {
		return frameLength;
	}
	
	public void setFrameLength(int frameLength) {
		this.frameLength = frameLength;
	}
	
	public int getChannels() {
		// Mode 2 means one channel, and any other mode means two.
		return 2 ==  this.channelMode ? 1 : 2;
	}

	
	public void setChannelMode(int nChannelMode) {
		// Inputs 0 and 1 store mode 2, which getChannels reports as one channel. Inputs of 2 and
		// up store mode 3, which it reports as two.
		if(nChannelMode >= 2){
			channelMode = 3;
		}else{
			channelMode = 2;
		}
	}
	
	public int getBitrate() {
		return bitrate;
	}

	
	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}
	
	public int getChannelMode() {
		return channelMode;
	}
	
	public void setDataOffset(int dataOffset) {
		this.dataOffset = dataOffset;
	}

	
	public int getFrameSize() {
		return frameSize;
	}
	
	public int getDataOffset() {
		return dataOffset;
	}

	
	
}
