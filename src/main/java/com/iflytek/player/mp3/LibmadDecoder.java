/*
 * Drives a native MP3 decoder through a handle, where 0 means none exists. init creates the handle
 * once and allocates the output buffer. decode refills that same buffer on each call and records
 * the valid length, which getDecodedSize and getOutputLength return. release frees the handle, and
 * finalize also calls release.
 */
package com.iflytek.player.mp3;

import com.iflytek.lib.libmad.MP3Decoder;
import com.iflytek.utils.LogUtils;

/**
 * MP3解码载体
 * 
 *  
 */
public final class LibmadDecoder extends AudioDecoder {

	private long handle = 0;
	private int bufferSize = 4096;
	private byte[] outputBuffer = null;
	private int outputLength = -1;

	public LibmadDecoder() {
		super();
		this.bufferSize = 4096;
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		this.release();
	}

	@Override
	public final synchronized void init(int nSampleRate, int nChannel) {
		if (0 == this.handle) {
			this.handle = MP3Decoder.init();
			
			int max_out_size = MP3Decoder.calcOutputBufferMaxSize(
					this.bufferSize, nSampleRate, nChannel);
			// The output buffer is 16 times the computed maximum, and outputLength holds this
			// capacity until the first decode.
			this.outputLength = max_out_size * 16;
			if (0 == this.handle) {
				LogUtils.debug("MP3解码器创建失========" + this.handle);
				// The handle stays 0, so later decode calls return null.
				throw new Mp3DecodeException("MP3解码器创建失!");
			} else {
				this.outputBuffer = new byte[this.outputLength];
			}
		}
	}
	
	@Override
	public final byte[] decode(byte[] buffInput, int nInputLen) {
		byte[] result = null;
		if (0 == this.handle) {
			result = null;
		} else {
			// The returned array is shared across calls, and only its first outputLength bytes
			// hold this call's PCM.
			this.outputLength = MP3Decoder.decode(this.handle, buffInput, nInputLen,this.outputBuffer);
			if(this.outputLength > this.outputBuffer.length){
				throw new Mp3DecodeException("MP3解码器失败!");
			}else{
				result = this.outputBuffer;
			}
		}
		return result;
	}
	
	public final void clearBuffer() {
		if (0 != this.handle) {
			MP3Decoder.clearPreDecodeBuffer(this.handle);
		}
	}
	
	@Override
	public final void release() {
		if (0 != this.handle) {
			MP3Decoder.unInit(this.handle);
			// Zeroing the handle keeps a second release, or finalize after release, from freeing
			// it again.
			this.handle = 0L;
		}
	}

	@Override
	public final int getBufferSize() {
		return this.bufferSize;
	}

	@Override
	public final int getDecodedSize() {
		return this.outputLength;
	}

	public final int getOutputLength(){
		return this.outputLength;
	}
}
