/*
 * Runs on the decode thread and reads the source in steps of up to 4096 bytes. It gathers the
 * first bytes into the owner's header buffer until the parser yields audio parameters, then hands
 * every later read to the owner's async(). Once parameters are found, it waits for the player,
 * then replays the buffered header bytes, topped up from the file. For network sources each read
 * is preceded by waitForData(). Any exception marks the owner failed before the shared cleanup.
 */
package com.iflytek.player.mp3;

import android.os.Process;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 解码工作线程。
 *
 * <p>从源文件逐块读取音频数据：先累积头部数据解析音频参数（码率、声道数等），
 * 随后把数据交由 AudioDecoder 解码为 PCM，推入输出队列供播放线程消费。
 * 解码完成或播放被停止时退出，并释放解码器、删除临时缓存文件、关闭源文件。</p>
 */
final class DecodeTask implements Runnable {
    /** 所属的 AudioStreamDecoder 实例 */
    final AudioStreamDecoder owner;

    DecodeTask(AudioStreamDecoder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte[] buffer;
        // -19 is Android's urgent-audio thread priority, which keeps decoding ahead of playback.
        Process.setThreadPriority(-19);
        // The buffer takes the decoder's preferred size; the main loop fills at most 4096 bytes of
        // it per pass, while the header replay fills its full length.
        if (this.owner.frameDecoder != null) {
            buffer = new byte[this.owner.frameDecoder.getBufferSize()];
        } else {
            buffer = new byte[4096];
        }
        try {
            int readBytes = 0;

            // The AAC parser reads from the source path for a local file and from the cache file
            // for a network source.
            if (this.owner.format == 1) {
                if (this.owner.sourceType != 1) {
                    this.owner.audioParser.initFilePath(this.owner.sourcePath);
                } else if (this.owner.cacheFile != null) {
                    this.owner.audioParser.initFilePath(this.owner.cacheFile.getPath());
                }
            }
            while (true) {
                // For network sources this waits until enough data is downloaded and ends the loop
                // when playback has stopped.
                if (this.owner.sourceType == 1 && !this.owner.waitForData()) {
                    break;
                }
                int bytesRead = 0;

                int readNow;
                // Reads until 4096 bytes are gathered or the file returns nothing more, so a
                // growing cache file may yield a shorter block.
                do {
                    readNow = this.owner.sourceFile.read(buffer, bytesRead, 4096 - bytesRead);
                    if (readNow <= 0) {
                        break;
                    }
                    bytesRead += readNow;
                } while (bytesRead < 4096);
                // Zero bytes means end of file, which ends decoding.
                if (bytesRead == 0) {
                    break;
                }
                readBytes += bytesRead;
                if (this.owner.audioParam == null) {
                    if (this.owner.format == 0 || this.owner.format == 1) {
                        // For example, 8192 bytes read gives 50, and anything from 16384 bytes on
                        // reports 100.
                        int progress = (readBytes * 100) / 16384;
                        if (progress >= 100) {
                            progress = 100;
                        }
                        this.owner.listener.onBufferProgress(progress);
                        this.owner.headerBuffer.write(buffer, 0, bytesRead);
                        // Parsing is tried once 16384 bytes are held, and again with the whole
                        // growing buffer after each further block while it returns null.
                        if (readBytes >= 16384) {
                            byte[] block = this.owner.headerBuffer.toByteArray();
                            this.owner.audioParam = this.owner.audioParser.parseAudioData(block);
                            if (this.owner.audioParam == null) {
                                this.owner.readOffset = block.length;
                            } else {
                                if (block != null && block.length > 3145728) {
                                    throw new Exception("初始化AudioParam异常");
                                }
                                if (this.owner.listener != null) {
                                    this.owner.listener.onDownloadProgress(this.owner.downloadedBytes, this.owner.totalBytes);
                                }
                                this.owner.frameDecoder.init(this.owner.audioParam.getBitrate(), this.owner.audioParam.getChannels());
                                // readOffset restarts at 0 because the buffered header bytes are
                                // decoded again from the start.
                                this.owner.readOffset = 0;
                                this.owner.headerBuffer.reset();
                                this.owner.headerBuffer = null;
                                this.owner.headerPending = true;
                                this.owner.listener.onAudioParam(this.owner.audioParam);
                                // Blocks until beginDecoding() or stop(); false means playback
                                // stopped and the replay is skipped.
                                if (this.owner.waitHeaderLoaded()) {
                                    ByteArrayInputStream memIn = new ByteArrayInputStream(block);
                                    while (this.owner.playing) {
                                        int read2 = memIn.read(buffer);
                                        if (read2 <= 0) {
                                            break;
                                        }
                                        // A short read from memory, the tail of the header, is
                                        // topped up from the file so the decoder gets a full
                                        // buffer when data allows.
                                        if (read2 < buffer.length) {
                                            int fillOffset = read2;
                                            while (true) {
                                                int fillRead = this.owner.sourceFile.read(buffer, fillOffset, buffer.length - fillOffset);
                                                if (fillRead <= 0) {
                                                    break;
                                                }
                                                fillOffset += fillRead;
                                                if (fillOffset >= buffer.length) {
                                                    break;
                                                }
                                            }
                                            read2 = fillOffset;
                                        }
                                        // The replay ends once async() has applied a seek that
                                        // moved the file pointer past the header bytes, and the
                                        // main loop continues from there.
                                        if (!this.owner.async(buffer, read2) && this.owner.sourceFile.getFilePointer() > block.length) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    this.owner.async(buffer, bytesRead);
                }
                if (!this.owner.playing) {
                    break;
                }
            }
        } catch (Exception e) {
            this.owner.decodeFailed = true;
            this.owner.listener.onError("解密失败:" + e.toString());
        }
        // Cleanup runs after a normal end, a stop or an error: decoders are released,
        // decodeFinished is set, and a network cache file is deleted before the source is closed.
        if (this.owner.aacDecoder != null) {
            this.owner.aacDecoder.stop();
        }
        if (this.owner.frameDecoder != null) {
            this.owner.frameDecoder.release();
        }
        this.owner.decodeFinished = true;
        if (this.owner.cacheFile != null) {
            this.owner.cacheFile.delete();
        }
        if (this.owner.sourceFile != null) {
            try {
                this.owner.sourceFile.close();
            } catch (IOException ignored) {
            }
        }
    }
}
