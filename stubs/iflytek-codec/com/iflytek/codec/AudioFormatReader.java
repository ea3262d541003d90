/*
 * Stand-in for the audio format reader of iFlytek's native codec library (com.iflytek.codec),
 * which the first commit lacks: reads the format of a PCM WAV file from its header.
 */
package com.iflytek.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class AudioFormatReader {

    private int channels = 2;
    private int sampleRate = 44100;

    public void parse(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[44];
            if (raf.read(header) == 44 && header[0] == 'R' && header[1] == 'I' && header[8] == 'W') {
                channels = (header[22] & 0xff) | ((header[23] & 0xff) << 8);
                sampleRate = (header[24] & 0xff) | ((header[25] & 0xff) << 8) | ((header[26] & 0xff) << 16) | ((header[27] & 0xff) << 24);
            }
        } finally {
            raf.close();
        }
    }

    public void open(File file) throws IOException {
        parse(file);
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
