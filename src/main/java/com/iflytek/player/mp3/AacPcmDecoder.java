/*
 * Wraps an AACDecoder and turns its 16-bit samples into little-endian PCM bytes. getOutputBuffer
 * must be called once the decoder reports its AAC info, because it allocates the samples and
 * bufferPCM arrays that decodeToPcm fills. The AudioDecoder methods do no decoding work here.
 */
package com.iflytek.player.mp3;

import com.iflytek.codec.AACDecoder;

/**
 * AAC解码载体
 * 
 *  
 */
public final class AacPcmDecoder extends AudioDecoder {

	private AACDecoder decoder;

	public AacPcmDecoder(AACDecoder cAACDecoder) {
		this.decoder = cAACDecoder;
	}

	private short samples[] = null;
	private byte bufferPCM[] = null;

	@Override
	public final void init(int nSampleRate, int nChannel) {
	}

	@Override
	public final void release() {
	}

	
	@Override
	public final byte[] decode(byte[] buffInput, int nInputLen) {
		return null;
	}
	
	/** 返回写入bufferPCM的字节数，解码器为空时返回-1 */
	public final int  decodeToPcm(byte[] buffInput, int nInputLen){
		// Stays -1 when there is no decoder; otherwise it ends as resultLen * 2, the byte count
		// (1024 samples give 2048), or 0 if resultLen is not positive.
		int i = -1;
		if (decoder != null) {
			// 解码
			int resultLen = decoder.decode(buffInput, 0, nInputLen, samples, samples.length);
			// 解码的PCM数据，此时是以short类型（2个byte）在samples里面，需要以byte类型保存，
			// 低byte在前，高byte在后
			for (i = 0; i < resultLen * 2; i++) {
				// An even index takes the low byte and an odd index the high byte, so sample
				// 0x1234 becomes 0x34 then 0x12.
				if (i % 2 == 0)
					bufferPCM[i] = (byte) (samples[i / 2] & 0xff); 
				else
					bufferPCM[i] = (byte) ((samples[i / 2] & 0xff00) >> 8); 
			}
		}
		return  i;
	}
	
	public final byte[] getOutputBuffer() {
		if (null == bufferPCM) {
			AACDecoder.AACInfo aaInfo = this.decoder.getAaInfo();
			if(null != aaInfo){
				
				int nChannels = aaInfo.getChannels();
				// Sized once: 44100 Hz stereo gives 352800 shorts and 705600 bytes. While the info
				// is null, null is returned and allocation is retried on the next call.
				samples = new short[aaInfo.getSamplerate() * nChannels * 4];
				// 解码的PCM数据，此时是以short类型（2个byte）在samples里面，需要以byte类型保存，
				// 低byte在前，高byte在后
				bufferPCM = new byte[samples.length * 2];
			}
		}
		return bufferPCM;
	}
	
	@Override
	public final int getBufferSize() {
		return 4096;
	}

	@Override
	public final int getDecodedSize() {
		return 0;
	}
}
