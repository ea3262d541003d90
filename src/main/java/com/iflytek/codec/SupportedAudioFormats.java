/*
 * Reports a fixed array of audio format names, building a new array on each call.
 */
package com.iflytek.codec;

final class SupportedAudioFormats implements AudioCodec.FormatSource
{
    @Override
    public final String[] getSupportedFormats()
    {
        return new String[] {"wav", "pcm", ""};
    }
}
