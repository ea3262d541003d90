/*
 * Contract for audio decoders: set up with sample rate and channels, decode input bytes, report
 * buffer sizes, then release.
 */
package com.iflytek.player.mp3;

public abstract class AudioDecoder {

	public abstract void init(int sampleRate, int channel);
	
	public abstract byte[] decode(byte[] buffInput, int nInputLen);
	
	public abstract void release();
	
	public abstract int getBufferSize();
	
	public abstract int getDecodedSize();

}
