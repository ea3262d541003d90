/*
 * Mixes a recorded voice WAV with an optional accompaniment WAV into 16-bit stereo PCM for an
 * AudioPlayer, passing each block through SoundEffect.ArpEffectProc. open reads the voice file's
 * format, creates the effect and opens both files past their 44-byte headers. When there is
 * accompaniment, open also registers both files in a SegmentedFileReader, which keeps them aligned
 * by the start time and the voice offset. Each read pulls one block from each source and processes
 * it into pcmPlayerBuf, then returns as much as the caller's buffer holds; the rest is kept for
 * the next call. Volume, effect id, chorus and offset are captured and restored through
 * PlaybackState, and the methods that move file positions or buffers synchronize on the player.
 */
package com.iflytek.player.audio;

import android.support.annotation.NonNull;

import com.iflytek.codec.AudioFormatReader;
import com.iflytek.codec.SoundEffect;
import com.iflytek.recorder.IntPair;
import com.iflytek.recorder.SegmentedFileReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public final class EffectPlayer implements AudioSource {
    private SegmentedFileReader dr;
    private AudioPlayer ph;
    /**
     * Only a default; open replaces it with the voice file's channel count, which is passed to the
     * effect processor and used in byte/time conversions.
     */
    private int channels = 2;//音频声道数
    private int sampleRate = 44100;//音频采样率
    private final int MONO = 1;
    private final int STEREO = 2;
    private long totalBytes;//音频文件总字节数
    /**
     * Offset in milliseconds, stored with the opposite sign to the argument of setVoiceOffset.
     */
    private int voiceOffset = 0;
    // 由 SoundEffect.ArpEffectProc 写入处理后的字节数，必须是独立的对象
    private Integer dl = new Integer(0);
    private String vp;
    private String bp;
    /**
     * Zero until open sets it to 4096; it sizes the two source buffers allocated on the first
     * read.
     */
    private int bufSize = 0;
    /**
     * Count of valid processed bytes in pcmPlayerBuf; bytes from cacheOffset up to os have not yet
     * been handed to a caller.
     */
    private int os;
    private byte[] pcmPlayerBuf;
    private short[] leftbuf;
    private byte[] srcLeftBuf;
    private byte[] srcRightBuf;
    private byte[] cacheBuf;
    private int cacheOffset;
    /**
     * Volume pair, recording first and accompaniment second, in tenths: the default 13 and 6 reach
     * the effect as 1.3 and 0.6.
     */
    private IntPair mode;
    private RandomAccessFile dataFile;
    private RandomAccessFile bgFile;
    /**
     * The value -1 means unset: open then falls back to SoundEffect.DEF_EFFECT, and applyEffect
     * does nothing.
     */
    private int effectType = -1;
    private int returnHandler = -1;
    /**
     * Start time in milliseconds applied to the accompaniment in open, and added to every seek
     * position; -1 means play from the start.
     */
    private long seekPlayTime = -1;
    private long seekByteOffset = -1;
    private AudioFormat af;
    private boolean chorus = false;
    /**
     * Bytes read from the voice source by the latest read, published through volatile for readers
     * outside the player's lock.
     */
    private volatile int lastReadCnt;

    /**
     * 合成文件读取器
     *
     * @param vpfile 主声道
     * @param bpfile 伴奏
     */
    public EffectPlayer(String vpfile, String bpfile) {
        vp = vpfile;
        bp = bpfile;
        mode = new IntPair(13, 6);
        mode.first = 13;
        mode.second = 6;
    }

    /**
     * Serializable snapshot produced by getState, from which createBy builds a new, unopened
     * player with the same settings.
     */
    public static final class PlaybackState implements Serializable {
        public int voiceOffset;
        public int recordVol;
        public int bgVol;
        public boolean isChorus;
        public long seekPlayTime;
        public int effectId;

        public final EffectPlayer createBy(@NonNull File datafile, File bgfile) {
            String bgpath = null;
            // A missing accompaniment file leaves bgpath null, so the rebuilt player plays the
            // voice alone.
            if (null != bgfile && bgfile.exists()) {
                bgpath = bgfile.getAbsolutePath();
            }
            EffectPlayer effectPlayer = new EffectPlayer(datafile.getAbsolutePath(), bgpath);
            // The stored offset is negated because setVoiceOffset negates its argument again.
            effectPlayer.setVoiceOffset(-voiceOffset);
            effectPlayer.setVolume(new IntPair(recordVol, bgVol));
            // Written straight to the field because it only takes effect when open positions the
            // accompaniment.
            effectPlayer.seekPlayTime = seekPlayTime;
            effectPlayer.setEffectId(effectId);
            effectPlayer.setChorus(isChorus);
            return effectPlayer;
        }
    }

    @Override
    public final synchronized AudioFormat open(AudioPlayer ph) throws IOException {
        AudioFormatReader fr = new AudioFormatReader();
        File f = new File(vp);
        // The length includes the 44-byte header, so getLength counts the header as audio time.
        totalBytes = f.length();
        fr.parse(f);
        af = new AudioFormat();
        // The output format is always 16-bit, 44100 Hz stereo, whatever the input; the input's own
        // rate and channels go only to the processor.
        af.bitsPerSample = 16;
        af.sampleRate = 44100;
        af.channels = STEREO;

        channels = fr.getChannels();
        sampleRate = fr.getSampleRate();

        if (effectType == -1) {
            effectType = SoundEffect.DEF_EFFECT;
        }

        returnHandler = SoundEffect.create(effectType);
        // When effect creation fails, open returns null before opening any file and leaves bufSize
        // at zero.
        if (returnHandler < 0)
            return null;

        applyEffect();

        bufSize = 4096;

        dataFile = new RandomAccessFile(vp, "r");
        // Skip the 44-byte WAV header so the first read starts at PCM samples.
        dataFile.seek(44);
        if (bp != null) {
            bgFile = new RandomAccessFile(bp, "r");
            if (seekPlayTime != -1) {
                seekByteOffset = AudioPlayer.millisToBytes(16, fr.getSampleRate(), fr.getChannels(), (int) seekPlayTime);
                // head 44 bytes
                bgFile.seek(seekByteOffset + 44);
            } else {
                bgFile.seek(44);
            }

            // Ids matter: readPcm reads id 2 as the voice and id 1 as the accompaniment.
            dr = new SegmentedFileReader();
            dr.putFile(1, bgFile);
            dr.putFile(2, dataFile);
            dr.selectPrimary();
            dr.setEndOffset(totalBytes);
            // 设置起始位置
            dr.setStartOffset(seekByteOffset);
        }

        // 录音与伴奏相对偏移
        if (voiceOffset != 0) {
            // voiceOffset is zeroed first so setVoiceOffset sees a change and advances the reader,
            // which did not exist when the offset was first stored. The stored value is passed
            // negated, since setVoiceOffset negates its argument again on the way in.
            int volOffSetClone = voiceOffset;
            voiceOffset = 0;
            setVoiceOffset(-volOffSetClone);
        }

        // Reset the cache counters so the first read goes to the files.
        clearBuffers();
        this.ph = ph;
        return af;
    }

    @Override
    public final int getLength() {
        // Duration in ms derived from the byte count; for example 1,764,044 bytes at 44100 Hz
        // stereo gives 1764044*8000/(16*44100*2) = 10000. This needs open first, because af is
        // null before it.
        return (int) (totalBytes * 1000 * 8 / (af.bitsPerSample * sampleRate * channels));
    }

    @Override
    public final int read(byte[] buffer) throws IOException {
        return readPcm(buffer, buffer.length);
    }

    /**
     * Serves bytes left over from the previous processed block before reading the files again.
     */
    private synchronized int readPcm(byte[] buf, int length) throws IOException {
        int readLen = 0;
        lastReadCnt = 0;
        if (pcmPlayerBuf != null) {
            if (os != cacheOffset) {
                // The leftover covers the whole request, so it is copied out and no file is read;
                // for example os 8192, cacheOffset 4096 and length 4096 leave cacheOffset at 8192.
                if (length + readLen <= os - cacheOffset) {
                    // pcmPlayerBuf 有缓存的音频
                    System.arraycopy(pcmPlayerBuf, cacheOffset, buf, 0, readLen + length);
                    cacheOffset += length;
                    readLen += length;
                    return readLen;
                } else {
                    // 复制上次未使用完的cache到缓存区（每次是可读最大，需要明确偏移位置）
                    int len = os - cacheOffset;// 可读字节
                    if (cacheBuf == null) {
                        cacheBuf = new byte[buf.length];
                    }
                    System.arraycopy(pcmPlayerBuf, cacheOffset, cacheBuf, 0, len);
                    cacheLen = len;
                }
            }
        }
        cacheOffset = 0;

        // Lazy allocation on the first read: pcmPlayerBuf is 4096*2*2 = 16384 bytes, four times a
        // source block.
        if (srcLeftBuf == null) {
            srcLeftBuf = new byte[bufSize];
            srcRightBuf = new byte[bufSize];
            leftbuf = new short[bufSize * 2];
            pcmPlayerBuf = new byte[leftbuf.length * 2];
        }

        if (bgFile != null) {
            // The voice is read before the accompaniment, and the end of either one ends the
            // stream with -1.
            int rightlen = dr.read(2, srcRightBuf);
            if (rightlen == -1)
                return -1;

            int leftlen = dr.read(1, srcLeftBuf);
            if (leftlen == -1)
                return -1;
            lastReadCnt = rightlen;
            // The previous dl is passed in, and the processor's return value replaces it.
            dl = SoundEffect.ArpEffectProc(srcRightBuf, channels, sampleRate, rightlen, srcLeftBuf, channels, sampleRate, leftlen, pcmPlayerBuf, dl, chorus);
            // dl is the number of bytes the processor wrote. os is the number of valid
            // bytes in pcmPlayerBuf.
            os = dl;
            // Never hand out more than the processor produced.
            if (length > os)
                length = os;
            if (cacheLen != 0) {
                System.arraycopy(cacheBuf, 0, buf, 0, cacheLen);
                // cacheLen bytes of old data come first. A longer block is capped at length and
                // its tail after cacheOffset is served on the next call; a shorter one follows the
                // old data whole, and both are counted.
                if (length > cacheLen) {
                    System.arraycopy(pcmPlayerBuf, 0, buf, cacheLen, length - cacheLen);
                    cacheOffset = length - cacheLen;
                } else if (cacheLen + length <= buf.length) {
                    System.arraycopy(pcmPlayerBuf, 0, buf, cacheLen, length);
                    cacheOffset = length;
                    length += cacheLen;
                } else {
                    // When the request fits inside the cached bytes but cannot take the new block
                    // as well, only the cached bytes are copied, and the processed block is served
                    // from its start next time.
                    cacheOffset = 0;
                }
                cacheLen = 0;
            } else {
                System.arraycopy(pcmPlayerBuf, 0, buf, 0, length);
                cacheOffset = length;
            }
            readLen = length;
            // When the processor produced no bytes, the call reports 0 even if cached bytes were
            // copied.
            if (os == 0) {
                readLen = 0;
            }
        } else {
            // Voice-only path: dataFile is read directly, the same buffer length is passed for
            // both inputs, and chorus is forced off.
            int readlen = dataFile.read(srcRightBuf);
            if (readlen == -1) {
                return -1;
            } else {
                lastReadCnt = readlen;
                dl = SoundEffect.ArpEffectProc(srcRightBuf, channels, sampleRate, readlen, srcLeftBuf, channels, sampleRate, readlen, pcmPlayerBuf, dl, false);
                os = dl;
                if (length > os)
                    length = os;
                if (cacheLen != 0) {
                    System.arraycopy(cacheBuf, 0, buf, 0, cacheLen);
                    if (length > cacheLen) {
                        System.arraycopy(pcmPlayerBuf, 0, buf, cacheLen, length - cacheLen);
                        cacheOffset = length - cacheLen;
                    } else if (cacheLen + length <= buf.length) {
                        System.arraycopy(pcmPlayerBuf, 0, buf, cacheLen, length);
                        cacheOffset = length;
                        length += cacheLen;
                    } else {
                        cacheOffset = 0;
                    }
                    cacheLen = 0;
                } else {
                    System.arraycopy(pcmPlayerBuf, 0, buf, 0, length);
                    cacheOffset = length;
                }
                readLen = length;
                if (os == 0) {
                    readLen = 0;
                }
            }
        }
        return readLen;
    }

    /**
     * Number of bytes waiting in cacheBuf, which are copied to the front of the caller's buffer on
     * the next file read.
     */
    private int cacheLen;

    // 清理内存
    private synchronized void clearBuffers() {
        if (pcmPlayerBuf != null) {
            for (int i = 0; i < pcmPlayerBuf.length; i++) {
                pcmPlayerBuf[i] = 0;
            }
        }
        cacheLen = 0;
        cacheOffset = 0;
        os = 0;// 读文件量为0
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public final synchronized void seekTo(int playerPos) throws IOException {
        // Seeking before open is ignored, since the format is not known yet.
        if (af == null) {
            return;
        }
        // The player's position counts from the start time, so adding seekPlayTime turns it into a
        // position in the file.
        if (seekPlayTime != -1 && bgFile != null) {
            playerPos += seekPlayTime;
        }
        long locate = AudioPlayer.millisToBytes(16,
                sampleRate, channels,
                playerPos);

        locate += 44;// 头44字节

        // With accompaniment only bgFile is repositioned here; without it, dataFile is.
        if (bgFile != null) {
            if (locate < bgFile.length()) {
                bgFile.seek(locate);
            } else {
                // A position past the end is clamped to the end, so the next read reports the end
                // of the stream.
                bgFile.seek(bgFile.length());
            }
        } else {
            if (locate < dataFile.length()) {
                dataFile.seek(locate);
            } else {
                dataFile.seek(dataFile.length());
            }
        }

        // 清理内存
        clearBuffers();
    }

    /**
     * 调整录音与伴奏音量
     *
     * @param volume: first 录音 second 伴奏
     */
    public final void setVolume(IntPair volume) {
        // The object is kept as given, and the values are applied at once in tenths, so 10 means a
        // gain of 1.0.
        mode = volume;
        SoundEffect.changeArpEffectReset(effectType, mode.first / 10.0f, mode.second / 10.0f);
    }

    public final void setEffectMode(EffectMode recordFx) {
        // Each EffectMode carries the effect id it stands for.
        setEffectId(recordFx.value);
    }

    public final void setChorus(boolean chorus) {
        this.chorus = chorus;
    }

    @Override
    public final synchronized void close() throws IOException {
        SoundEffect.ArpEffectUnInitialize();
        if (bgFile != null) {
            bgFile.close();
        }

        if (dataFile != null) {
            dataFile.close();
        }
    }

    /**
     * 调整音频录音与伴奏的偏移量
     *
     * @param offset 伴奏时间相对录音偏移（毫秒）
     */
    public final synchronized void setVoiceOffset(int offset) {
        // The stored offset has the opposite sign to the argument. getState returns the stored
        // value, so PlaybackState.createBy passes it back negated.
        offset = -offset;

        // Repeating the current offset does nothing, and in particular does not restart the
        // player.
        if (voiceOffset != offset) {
            if (dr != null) {
                // Converts milliseconds to bytes of the input format and restores the sign; for
                // example -200 ms moves the reader's target back by that many bytes.
                long time = (int) AudioPlayer.millisToBytes(16, sampleRate,
                        channels, Math.abs(offset));
                time = offset < 0 ? -time : time;
                dr.advanceTarget(time);
            }
            voiceOffset = offset;
            clearBuffers();
            // Asks the player to seek to its current position, so buffered audio is refilled with
            // the new alignment.
            if (ph != null) {
                ph.seekTo(ph.getPosition());
            }
        }
    }

    public final IntPair getVolume() {
        return mode;
    }

    /**
     * 获取播放器当前状态
     *
     * @return 返回播放器当前状态
     */
    public final PlaybackState getState() {
        PlaybackState st = new PlaybackState();
        // voiceOffset is returned with its stored sign, which createBy negates back.
        st.voiceOffset = voiceOffset;
        st.recordVol = mode.first;
        st.bgVol = mode.second;
        st.seekPlayTime = seekPlayTime;
        st.effectId = effectType;
        st.isChorus = chorus;
        return st;
    }

    /**
     * 设置特效ID
     *
     * @param id
     */
    @Deprecated
    public final void setEffectId(int id) {
        // Negative ids are ignored; a new id is used at the next open or applyEffect.
        if (id >= 0) {
            effectType = id;
        }
    }

    public enum EffectMode {
        CONCERT(2),
        STUDIO(1),
        KTV(0),
        // 无音效播放
        PLAIN(11);
        private int value;

        EffectMode(int v) {
            value = v;
        }
    }

    public final synchronized void applyEffect() {
        // Reapplies the stored volumes to the current effect, and only once an effect id is known.
        if (mode != null && effectType != -1)
            SoundEffect.changeArpEffectReset(effectType, mode.first / 10.0f, mode.second / 10.0f);
    }

    public final int getLastReadCount() {
        return lastReadCnt;
    }
}
