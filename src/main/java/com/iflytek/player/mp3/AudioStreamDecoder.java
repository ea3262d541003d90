/*
 * Decodes an MP3 or AAC source into PCM chunks on a shared queue for a player; the source is
 * either a local file or a network URL that is downloaded into a cache file. start() picks the
 * format from the path extension and the source type from whether the path is a network URL. It
 * then opens the source and builds the decoder and parser. After that it either starts the decode
 * thread directly or starts the downloader, whose first progress callback starts that thread. The
 * decode thread passes raw bytes to async(), which decodes them and splits the PCM into 8192-byte
 * chunks taken from a ring of eight reusable buffers. For network sources, waitForData() and
 * wakeReader() pace the reader against download progress on this object's monitor, while seek()
 * and stop() signal the thread through seekTarget and playing.
 */
package com.iflytek.player.mp3;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.URLUtil;

import com.iflytek.codec.AACDecoder;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.RandomAccessFileEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class AudioStreamDecoder {
    /**
     * 0 for a local file and 1 for a network URL; set in start().
     */
    int sourceType;
    String sourcePath;
    private String cacheTargetPath;
    private String externalCacheDir = null;
    private String internalCacheDir = null;
    private String cacheDir;
    File cacheFile;
    long totalBytes;
    Mp3FrameInfo audioParam;
    RandomAccessFile sourceFile;
    private int bufferSize;
    PlayerListener listener;
    ByteArrayOutputStream headerBuffer;
    private int durationCache;
    /**
     * Chooses which stereo side async() duplicates when the parsed channel mode is 3; CENTER
     * copies the PCM unchanged.
     */
    private volatile int channelMode;
    /**
     * Ring of eight chunks filled in turn by async() as blockIndex cycles from 0 to 7; allocated
     * by beginDecoding().
     */
    private StreamPlayer.AudioChunk[] pcmBlocks;
    Mp3Parser audioParser;
    /**
     * Bytes per PCM frame, set through setFrameSize(); the side-copy loops treat its first half as
     * one side and its second half as the other.
     */
    private int frameSize;
    AACDecoder aacDecoder;
    private CacheDownloader cacheDownloader;
    private int blockIndex;
    /**
     * 0 for MP3 and 1 for AAC or M4A, chosen in start() from the path extension.
     */
    int format;
    AudioDecoder frameDecoder;
    boolean decodeFinished;
    private LinkedBlockingQueue<StreamPlayer.AudioChunk> outputQueue;
    /**
     * Holds -1 when no seek is pending, otherwise the byte offset async() moves the source file
     * to; seek() writes it and the decode thread clears it.
     */
    private AtomicInteger seekTarget;
    /**
     * Reader position in the source, advanced by every async() call and compared with
     * downloadedBytes to decide whether the reader must wait.
     */
    int readOffset;
    Thread decodeThread;
    boolean playing;
    /**
     * True while the decode thread is parked in waitForData(); only wakeReader() clears it.
     */
    private boolean blocked;
    /**
     * Set by the decode thread after it publishes the audio parameters; it then waits in
     * waitHeaderLoaded() until cancelHead() clears the flag.
     */
    boolean headerPending;
    boolean decodeFailed;
    /**
     * Bytes written to the cache file so far, updated by download progress callbacks.
     */
    int downloadedBytes;

    /**
     * Only stores the arguments and resolves both cache directory candidates; the external one
     * stays null when getExternalFilesDir returns null, and the internal one is the app files
     * directory plus /media.
     */
    public AudioStreamDecoder(Context context, String path, String cachePath, LinkedBlockingQueue<StreamPlayer.AudioChunk> queue, PlayerListener listener) {
        this.format = 0;
        this.sourceType = 0;
        this.downloadedBytes = 0;
        this.readOffset = 0;
        this.totalBytes = 0;
        this.durationCache = 0;
        this.seekTarget = new AtomicInteger(-1);
        this.channelMode = StreamPlayer.ChannelMode.CENTER;
        this.playing = false;
        this.blocked = false;
        this.headerPending = false;
        this.decodeFinished = false;
        this.frameDecoder = null;
        this.decodeFailed = false;
        this.blockIndex = 0;
        this.sourcePath = path;
        this.cacheTargetPath = cachePath;
        this.outputQueue = queue;
        this.listener = listener;
        File dir = context.getExternalFilesDir("media");
        if (dir != null) {
            this.externalCacheDir = dir.getPath();
        }
        this.internalCacheDir = context.getFilesDir().getPath().concat("/media");
    }


    /**
     * Called by the decode thread with each block of raw bytes. It returns false when a pending
     * seek takes the call instead of decoding, and true otherwise. len is added to readOffset
     * first, so a skipped call still advances the offset unless a seek resets it.
     */
    final boolean async(byte[] data, int len) throws IOException {

        this.readOffset += len;
        boolean skipProcessing = false;
        // For a network source, a pending seek first waits until enough data past the target has
        // been downloaded.
        if (this.seekTarget.get() != -1) {
            if (this.sourceType == 1) {
                waitForData();
            }
            // The seek is applied only while playing; otherwise the target stays set and the call
            // only reports readiness.
            if (this.playing && this.seekTarget.get() != -1) {
                skipProcessing = true;
                this.readOffset = this.seekTarget.get();
                this.sourceFile.seek((long) this.readOffset);
                this.seekTarget.set(-1);
                this.listener.onDataReady();
            } else {
                skipProcessing = true;
                this.listener.onDataReady();
            }
        }
        if (skipProcessing) {
            return false;
        }
        byte[] pcmBuffer = null;
        int decodeLen = -1;
        // The MP3 decoder returns its PCM from decode() and gives the length separately; the AAC
        // decoder exposes its output buffer first and returns the decoded length from
        // decodeToPcm().
        if (this.format == 0) {
            pcmBuffer = this.frameDecoder.decode(data, len);
            if (pcmBuffer != null) {
                decodeLen = this.frameDecoder.getDecodedSize();
            }
        } else if (this.format == 1) {
            AacPcmDecoder aacDecoder = (AacPcmDecoder) this.frameDecoder;
            pcmBuffer = aacDecoder.getOutputBuffer();
            if (pcmBuffer != null) {
                decodeLen = aacDecoder.decodeToPcm(data, len);
            }
        }
        if (pcmBuffer != null && decodeLen >= 0) {
            // Splits the PCM into 8192-byte chunks; for example 20000 bytes gives ceil(2.44) = 3
            // chunks of 8192, 8192 and 3616 bytes, while 0 bytes gives no chunks.
            int chunkCount = (int) Math.ceil(((float) decodeLen) * 1.0f / 8192.0f);
            for (int i = 0; i < chunkCount; i++) {
                // Each ring slot is allocated with bufferSize bytes the first time it is used and
                // reused after that; pcmBlocks must already exist, which beginDecoding() ensures.
                StreamPlayer.AudioChunk chunk = this.pcmBlocks[this.blockIndex % 8];
                if (chunk == null) {
                    chunk = new StreamPlayer.AudioChunk(this.bufferSize);
                    this.pcmBlocks[this.blockIndex % 8] = chunk;
                }
                this.blockIndex++;
                // The % 8 above together with this reset keeps blockIndex in the range 0 to 7.
                if (this.blockIndex == 8) {
                    this.blockIndex = 0;
                }
                if (chunkCount - 1 == i) {
                    chunk.length = decodeLen - ((chunkCount - 1) * 8192);
                } else {
                    chunk.length = 8192;
                }
                int srcOffset = i * 8192;
                byte[] dest = chunk.data;
                int dstOffset = chunk.length;
                // Only channel mode 3 in the parsed frame info routes through the per-side copy
                // below; any other mode copies the chunk as it is.
                if (this.audioParam.getChannelMode() != 3) {
                    System.arraycopy(pcmBuffer, srcOffset, dest, 0, dstOffset);
                } else {
                    // 按声道模式把单侧声道的数据复制到左右两侧
                    int halfStride;
                    switch (this.channelMode) {
                        case StreamPlayer.ChannelMode.RIGHT:
                            // RIGHT copies the second half of every frame into both halves; with
                            // frameSize 4, source bytes 2 and 3 land at positions 0–1 and again at
                            // 2–3.
                            halfStride = this.frameSize / 2;
                            for (int s = 0; s < dstOffset; s += this.frameSize) {
                                int srcIdx;
                                for (int s2 = 0; s2 < halfStride; s2++) {
                                    srcIdx = srcOffset + s + s2 + halfStride;
                                    dest[s + s2] = pcmBuffer[srcIdx];
                                    dest[s + s2 + halfStride] = pcmBuffer[srcIdx];
                                }
                            }
                            break;
                        case StreamPlayer.ChannelMode.LEFT:
                            // LEFT copies the first half of every frame into both halves; with
                            // frameSize 4, source bytes 0 and 1 fill positions 0–1 and 2–3.
                            halfStride = this.frameSize / 2;
                            for (int s = 0; s < dstOffset; s += this.frameSize) {
                                int srcIdx;
                                for (int s2 = 0; s2 < halfStride; s2++) {
                                    srcIdx = srcOffset + s + s2;
                                    dest[s + s2] = pcmBuffer[srcIdx];
                                    dest[s + s2 + halfStride] = pcmBuffer[srcIdx];
                                }
                            }
                            break;
                        case StreamPlayer.ChannelMode.CENTER:
                        default:
                            System.arraycopy(pcmBuffer, srcOffset, dest, 0, dstOffset);
                            break;
                    }
                }
                // If a seek arrived while decoding, queued audio and the remaining chunks are
                // dropped, so PCM from before the jump does not play.
                if (this.seekTarget.get() != -1) {
                    this.outputQueue.clear();
                    break;
                }
                // put() blocks while the queue is full; an interrupt is swallowed and that chunk
                // is not queued.
                try {
                    this.outputQueue.put(chunk);
                } catch (InterruptedException e) {
                }
            }
        }
        return true;
    }

    /**
     * Wrapped in a new Thread by start() for local files and by the download bridge for network
     * sources.
     */
    final Runnable setIp() {
        return new DecodeTask(this);
    }

    /**
     * Opens sourceFile for reading. A local path is opened directly. A network URL gets a new
     * timestamp-named .dat cache file that the downloader writes while this object reads it. Any
     * exception is reported through the listener and yields false.
     */
    private boolean openSource() {
        try {
            if (this.sourceType == 0) {
                this.totalBytes = new File(this.sourcePath).length();
                this.sourceFile = new RandomAccessFileEx(this.sourcePath, "r");
            } else if (this.sourceType == 1) {
                // The external directory is used only when storage is mounted and more than
                // 5242880 bytes are free, and the internal one is used when the external path
                // could not be resolved.
                if (!AppUtils2.isExternalStorageMounted() || AppUtils2.getAvailableExternalStorageSize() <= 5242880) {
                    this.cacheDir = this.internalCacheDir;
                } else {
                    this.cacheDir = this.externalCacheDir;
                    if (this.cacheDir == null) {
                        this.cacheDir = this.internalCacheDir;
                    }
                }
                // When the directory already exists, files in its parent whose names start with
                // media are deleted; otherwise the directory is created.
                File f = new File(this.cacheDir);
                if (!f.exists()) {
                    f.mkdirs();
                } else {
                    File[] delFiles = f.getParentFile().listFiles();
                    if (delFiles != null) {
                        for (File del : delFiles) {
                            if (del.isFile() && del.getName().startsWith("media")) {
                                del.delete();
                            }
                        }
                    }
                }
                this.cacheFile = new File(this.cacheDir + "/" + System.currentTimeMillis() + ".dat");
                if (!this.cacheFile.exists()) {
                    this.cacheFile.createNewFile();
                }
                // The cache file is opened read-only before the download starts, so the reader
                // sees only what has been written so far; waitForData() gates how far it goes.
                this.sourceFile = new RandomAccessFile(this.cacheFile, "r");
                this.cacheDownloader = new CacheDownloader(this.sourcePath, this.cacheFile.getPath(), this.cacheTargetPath, new DownloadBridge(this));

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.onError("打开解密流失败!");
            return false;
        }
    }

    /**
     * Returns whether playback is still on. With a known total that is fully downloaded, it
     * returns at once. Otherwise it blocks while 16384 bytes or fewer lie past the pending seek
     * target, or past readOffset when no seek is pending. For example, with readOffset 100000 and
     * 110000 bytes downloaded, the 10000-byte gap blocks until wakeReader() clears the flag.
     */
    final synchronized boolean waitForData() {
        boolean alive = true;
        if (this.downloadedBytes >= this.totalBytes && this.totalBytes != 0) {
            alive = this.playing;
        } else {
            if (this.seekTarget.get() != -1 && this.downloadedBytes - this.seekTarget.get() <= 16384) {
                this.blocked = true;
            } else if (this.seekTarget.get() == -1 && this.downloadedBytes - this.readOffset <= 16384) {
                this.blocked = true;
            }
            // Looping on blocked absorbs spurious wakeups, and an interrupt is only printed before
            // waiting resumes.
            while (this.blocked) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            alive = this.playing;
        }
        return alive;
    }

    /** 下载进度或 seek 变化后，视已缓冲的数据量唤醒等待中的读取线程。 */
    final synchronized void wakeReader() {
        // Nothing happens unless the reader is blocked or a seek is pending.
        if (this.blocked || this.seekTarget.get() != -1) {
            if (this.playing && (this.seekTarget.get() == -1 || this.downloadedBytes - this.seekTarget.get() <= 16384)) {
                // When playing, the reader wakes only once more than 16 KB lies past readOffset, or
                // past the pending seek target, or once the download is complete.
                if (!this.playing || this.downloadedBytes - (this.seekTarget.get() == -1 ? this.readOffset : this.seekTarget.get()) > 16384
                        || (this.totalBytes != 0 && this.downloadedBytes >= this.totalBytes)) {
                    this.blocked = false;
                    notify();
                }
            } else {
                // When stopped, or when more than 16384 bytes are downloaded past a pending seek
                // target, the reader is released at once so it can see playing is false or apply
                // the seek.
                this.blocked = false;
                notify();
            }
        }
    }

    /**
     * Parks the decode thread after the audio parameters are published and returns playing once
     * cancelHead() clears the flag.
     */
    final synchronized boolean waitHeaderLoaded() {
        while (this.headerPending) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return this.playing;
    }

    /**
     * Called from beginDecoding() and stop(); once playback is stopped it clears the flag and
     * notifies even if the flag was not set.
     */
    private synchronized void cancelHead() {
        if (!this.playing || this.headerPending) {
            this.headerPending = false;
            notify();
        }
    }

    /**
     * Does nothing if already playing. It picks the format and source type, opens the source and
     * builds the decoder and parser pair before any thread starts. Any failure is reported to the
     * listener and ends the call early.
     */
    public final void start() {
        if (!this.playing) {
            this.playing = true;
            String ext = null;
            String path = this.sourcePath;
            // The extension keeps its dot and is matched case-insensitively, so song.M4A selects
            // AAC; a path without a dot is treated as MP3.
            if (!(path == null || path.lastIndexOf(".") == -1)) {
                ext = path.substring(path.lastIndexOf("."));
            }
            if (".aac".equalsIgnoreCase(ext) || ".m4a".equalsIgnoreCase(ext)) {
                this.format = 1;
            } else {
                this.format = 0;
            }
            if (!URLUtil.isNetworkUrl(this.sourcePath)) {
                this.sourceType = 0;
            } else {
                this.sourceType = 1;
                if (AppUtils2.isExternalStorageMounted() && AppUtils2.getAvailableExternalStorageSize() > 5242880) {
                    this.cacheDir = this.externalCacheDir;
                    if (this.cacheDir == null) {
                        this.cacheDir = this.internalCacheDir;
                    }
                }
                long sdcardSize = 0;
                if ("mounted".equals(Environment.getExternalStorageState())) {
                    File rootDir = Environment.getRootDirectory();
                    StatFs stat = new StatFs(rootDir.getPath());
                    // Free space on the root directory in bytes is block size times available
                    // blocks; more than 5242880 bytes there, or no directory chosen above, selects
                    // the internal directory.
                    sdcardSize = ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
                }
                if (sdcardSize > 5242880 || this.cacheDir == null) {
                    this.cacheDir = this.internalCacheDir;
                }
                if (this.cacheDir == null) {
                    this.listener.onError("播放内存不足!");
                    return;
                }
            }
            // For network sources openSource() picks the cache directory again by its own rule,
            // and that choice is the one used for the cache file.
            if (!openSource()) {
                return;
            }
            try {
                if (this.format == 0) {
                    this.frameDecoder = new LibmadDecoder();
                    this.audioParser = new Mp3FileParser();
                } else if (this.format == 1) {
                    // For AAC the same AACDecoder instance backs both the PCM decoder and the
                    // parser.
                    this.aacDecoder = AACDecoder.create();
                    this.frameDecoder = new AacPcmDecoder(this.aacDecoder);
                    this.audioParser = new AACFileParser(this.aacDecoder);
                }
            } catch (Exception e) {
                this.listener.onError(e.toString());
                if (this.sourceFile != null) {
                    try {
                        this.sourceFile.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                return;
            }
            // A header buffer, initially 16384 bytes, is made only when no audio parameters exist
            // yet; the decode thread fills it until parsing succeeds.
            this.headerBuffer = this.audioParam == null ? new ByteArrayOutputStream(16384) : null;
            // In AAC mode the downloader reports progress only at the end, so the decode thread
            // starts only after the whole file is cached.
            if (this.sourceType == 1) {
                if (this.format == 1) {
                    this.cacheDownloader.start(true);
                } else {
                    this.cacheDownloader.start(false);
                }
            } else {
                this.decodeThread = new Thread(setIp());
                this.decodeThread.start();
            }
        }
    }


    public final void setFrameSize(int size) {
        this.frameSize = size;
    }


    /**
     * Must run before async() produces chunks, because async() indexes pcmBlocks; it also releases
     * a decode thread waiting in waitHeaderLoaded().
     */
    public final void beginDecoding() {
        if (this.pcmBlocks == null) {
            this.pcmBlocks = new StreamPlayer.AudioChunk[8];
        }
        cancelHead();
    }

    /**
     * Negative positions are ignored. Otherwise the position is converted to a byte offset by the
     * parser once audio parameters exist, and is used raw before that. Queued PCM and, for MP3,
     * the decoder's buffered input are discarded so output resumes from the target.
     */
    public final synchronized void seek(int position) {
        int targetPos;

        if (position >= 0) {
            if (this.audioParser == null || this.audioParam == null) {
                targetPos = position;
            } else {
                targetPos = (int) this.audioParser.parsePlayLen(this.audioParam, position);
            }
            this.seekTarget.set(targetPos);
            if (this.sourceType == 1) {
                // For network sources this may release a blocked reader if enough data past the
                // target is already downloaded.
                wakeReader();
            }
            this.outputQueue.clear();
            if (this.format == 0) {
                ((LibmadDecoder) this.frameDecoder).clearBuffer();
            }
        }
    }

    /**
     * Computed from the total byte count and cached. It returns 0 until both the size and the
     * audio parameters are known, and a computed 0 is recomputed on the next call.
     */
    public final int getDuration() {
        if (this.durationCache != 0) {
            return this.durationCache;
        }

        if (!(this.totalBytes <= 0 || this.audioParser == null || this.audioParam == null)) {
            this.durationCache = this.audioParser.parsePlayDuration(this.audioParam, this.totalBytes);
        }
        return this.durationCache;
    }

    /**
     * Uses the same parser formula as getDuration() for an arbitrary byte count, and returns 0
     * before the parameters are parsed.
     */
    public final int getDurationForBytes(int bytes) {
        if (this.audioParser == null || this.audioParam == null) {
            return 0;
        }
        return this.audioParser.parsePlayDuration(this.audioParam, bytes);
    }

    public final void setBufferSize(int size) {
        this.bufferSize = size;
    }

    public final boolean isDecodeFinished() {
        return this.decodeFinished;
    }

    public final boolean isDecodeFailed() {
        return this.decodeFailed;
    }

    /**
     * playing is cleared first so both wake-ups see it. The downloader stops, a reader blocked on
     * data is released by wakeReader() and one waiting for the header by cancelHead(). The decode
     * thread then leaves its loop and runs its cleanup.
     */
    public final void stop() {
        this.playing = false;
        if (this.cacheDownloader != null) {
            this.cacheDownloader.stop();
        }
        wakeReader();
        cancelHead();
    }

    /**
     * Invoked from the decode and download threads rather than from the thread that called
     * start().
     */
    public interface PlayerListener {
        /**
         * Sent after a pending seek is applied, or skipped because playback stopped.
         */
        void onDataReady();

        /**
         * Percentage from 0 to 100 of the 16384 header bytes read before parsing.
         */
        void onBufferProgress(int percent);

        void onDownloadProgress(long downloaded, long total);

        void onAudioParam(Mp3FrameInfo param);

        void onError(String message);
    }
}
