/*
 * Singleton MP3 writer that feeds 16-bit little-endian PCM bytes to the native Mp3Encoder and
 * streams the encoded frames to a file. open takes a class-wide lock and sets up the encoder and
 * output stream. write encodes incoming data either directly or through a fixed-size chunk buffer,
 * and finish encodes any remainder, flushes the encoder, closes the file and releases the lock.
 * Each successful open must be paired with finish or deleteOutput, because another open blocks
 * until the lock is released.
 */
package com.iflytek.player.mp3;

import com.iflytek.codec.Mp3Encoder;
import com.iflytek.utils.AppUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3FileWriter {
    private BufferedOutputStream output;
    private String outputPath;
    /**
     * Volatile flag checked by write, finish and deleteOutput; each does nothing while it is
     * false.
     */
    private volatile boolean open = false;
    private int chunkSize;
    private int chunkFill;
    private byte[] chunkBuffer;
    private int mp3BufferSize = 0;
    private byte[] mp3Buffer = null;
    private short[] pcmBuffer = null;

    private static Mp3FileWriter instance;
    private static boolean locked = false;

    public static Mp3FileWriter getInstance() {
        if (instance == null) {
            synchronized (Mp3FileWriter.class) {
                if (instance == null) {
                    instance = new Mp3FileWriter();
                }
            }
        }

        return instance;
    }

    /**
     * Both lock helpers are static synchronized, so they hold the class monitor that wait and
     * notify need. lock loops until locked is false, so a wake-up that another opener wins just
     * waits again.
     */
    private static synchronized void lock() {
        while (locked) {
            try {
                Mp3FileWriter.class.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        locked = true;
    }

    /**
     * Called from finish, or from open when it fails, to release the lock taken by open and wake
     * one waiting opener.
     */
    private static synchronized void unlock() {
        locked = false;
        Mp3FileWriter.class.notify();
    }

    /**
     * len is a byte count, so len / 2 samples are converted into pcmBuffer and encoded; the
     * returned n is how many MP3 bytes landed in mp3Buffer.
     */
    private void encodeChunk(byte[] chunk, int len) throws IOException {
        AppUtils2.bytesToShorts(chunk, pcmBuffer, len / 2);
        int n = Mp3Encoder.encodeBufferInterleaved(pcmBuffer, len / 2, mp3Buffer);
        output.write(mp3Buffer, 0, n);
    }

    /**
     * finish runs after lock, so it only matters if open is still true; a failed encoder init
     * leaves open false and releases the lock.
     */
    public final void open(final String outputPath) throws FileNotFoundException {
        lock();

        finish();

        open = Mp3Encoder.init(2, 44100, 128, 4096, 5) >= 0;
        if (open) {
            this.outputPath = outputPath;
            try {
                // If the file cannot be created, the encoder is shut down and the lock released
                // before rethrowing, leaving the writer as if open had not run.
                output = new BufferedOutputStream(new FileOutputStream(outputPath));
            } catch (FileNotFoundException e) {
                Mp3Encoder.unInit();
                open = false;
                unlock();
                throw e;
            }
            mp3BufferSize = Mp3Encoder.getMP3BufferSize();
            mp3Buffer = new byte[mp3BufferSize];
            pcmBuffer = new short[Mp3Encoder.getPCMBufferSize()];
        } else {
            unlock();
        }
    }

    public final void write(byte[] data, int len) throws IOException {
        if (open && len != 0) {
            // With no chunk buffer, each call is encoded as it arrives.
            if (chunkBuffer == null) {
                encodeChunk(data, len);
            } else {
                int surplus;
                // Once pending plus new bytes reach a full chunk, the chunk is topped up and
                // encoded, further full chunks are encoded and the tail is kept. For chunkSize
                // 1000, chunkFill 300 and len 2500, 700 bytes complete the chunk and len becomes
                // 1800. ceil(1800 / 1000) gives two passes: the first encodes data[700..1700) and
                // the second stores the last 800 bytes with chunkFill 800.
                if (chunkFill + len >= chunkSize) {
                    int start = 0;
                    if (chunkFill == chunkSize) {
                        System.arraycopy(data, 0, chunkBuffer, 0, chunkSize);
                        start = 0;
                        chunkFill = 0;
                        encodeChunk(chunkBuffer, chunkSize);
                    } else {
                        surplus = chunkSize - chunkFill;
                        System.arraycopy(data, 0, chunkBuffer, chunkFill, surplus);
                        start = surplus;
                        len -= surplus;
                        encodeChunk(chunkBuffer, chunkSize);
                    }

                    surplus = (int) Math.ceil((float) len * 1.0F / (float) chunkSize);

                    for (int i = 0; i < surplus; ++i) {
                        if (i != surplus - 1 && surplus != 1) {
                            System.arraycopy(data, chunkSize * i + start, chunkBuffer, 0, chunkSize);
                            encodeChunk(chunkBuffer, chunkSize);
                        } else {
                            // out is what remains for the last pass; an exact full chunk is
                            // encoded at once so nothing stays pending.
                            int out = len - chunkSize * i;
                            if (out == chunkSize) {
                                System.arraycopy(data, chunkSize * i + start, chunkBuffer, 0, chunkSize);
                                encodeChunk(chunkBuffer, chunkSize);
                                chunkFill = 0;
                            } else {
                                chunkFill = out;
                                System.arraycopy(data, chunkSize * i + start, chunkBuffer, 0, chunkFill);
                            }
                        }
                    }

                } else {
                    System.arraycopy(data, 0, chunkBuffer, chunkFill, len);
                    chunkFill += len;
                }
            }
        }
    }

    /**
     * Encodes any leftover partial chunk, flushes the encoder tail, closes the file and then
     * releases the lock. Errors while encoding are printed, and cleanup still runs.
     */
    public final void finish() {
        if (open) {
            try {
                // Leftover bytes are rebuilt as samples by hand, low byte first, so the bytes 0x34
                // and 0x12 become 0x1234.
                if (chunkFill != 0) {
                    byte[] buffer = this.chunkBuffer;
                    short[] shorts = new short[chunkFill / 2];

                    for (int i = 0; i < shorts.length; ++i) {
                        int pos = i << 1;
                        int low = buffer[pos] & 255;
                        shorts[i] = (short) ((short) (buffer[pos + 1] << 8 & '\uff00') | (short) low);
                    }

                    int n = Mp3Encoder.encodeBufferInterleaved(shorts, shorts.length, mp3Buffer);
                    output.write(mp3Buffer, 0, n);
                }

                // encodeFlush drains frames the encoder still holds; a result of zero or less
                // writes nothing.
                int n = Mp3Encoder.encodeFlush(mp3Buffer);
                if (n > 0) {
                    output.write(mp3Buffer, 0, n);
                    output.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lock is released after close, so another open cannot begin while this stream is
            // still closing.
            Mp3Encoder.unInit();
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            open = false;
            chunkBuffer = null;
            unlock();
        }
    }

    /**
     * Acts only while open: finish closes the stream first, and then the file is deleted by its
     * stored path.
     */
    public final void deleteOutput() {
        if (open) {
            this.finish();
            (new File(outputPath)).delete();
        }
    }
}
