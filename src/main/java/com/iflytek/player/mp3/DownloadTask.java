/*
 * Runs on the download thread. It opens the HTTP stream and copies it into the temp file 8192
 * bytes at a time, then closes both streams. When the full length arrived and a cache path is set,
 * it publishes a copy there through a .temp file and a rename.
 */
package com.iflytek.player.mp3;

import android.os.Process;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载工作线程。
 *
 * <p>从网络输入流读取音频数据并写入临时文件，支持实时进度回调和下载完成后复制到缓存目录。
 * 当 reportAtEnd 模式为 true 时仅在读取结束后上报一次进度；否则每读取一块数据都立即上报。
 * 完整下载后把临时文件复制为 .temp 文件，若复制结果非空则重命名为最终缓存文件，否则删除。</p>
 */
final class DownloadTask implements Runnable {
    /** 所属的 CacheDownloader 实例 */
    final CacheDownloader owner;

    DownloadTask(CacheDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(-19);
        int totalLength = this.owner.openStream();
        // A length of zero or less, which includes a failed open or an unknown length, is reported
        // as an error before anything is read.
        if (totalLength <= 0) {
            this.owner.listener.onError("打开下载流失败!");
            return;
        }
        byte[] buffer = new byte[8192];
        int totalRead = 0;

        try {
            while (true) {
                int bytesRead = this.owner.sourceStream.read(buffer);
                if (bytesRead > 0) {
                    totalRead += bytesRead;
                    this.owner.cacheStream.write(buffer, 0, bytesRead);
                    // Each block is flushed so the decode thread reading the same file can see it
                    // when the progress callback wakes that thread.
                    this.owner.cacheStream.flush();
                    if (!this.owner.reportAtEnd) {
                        this.owner.listener.onProgress(totalRead, totalLength);
                    }
                    // Reading continues only while downloading is set; after a stop or end of
                    // stream, reportAtEnd mode sends its single progress report unless the
                    // download was stopped.
                    if (this.owner.downloading) {
                        continue;
                    }
                }
                if (this.owner.reportAtEnd && this.owner.downloading) {
                    this.owner.listener.onProgress(totalRead, totalLength);
                }
                break;
            }
        } catch (Exception e) {
            this.owner.listener.onError("下载资源失败!");
            return;
        } finally {
            if (this.owner.sourceStream != null) {
                try {
                    this.owner.sourceStream.close();
                } catch (IOException ignored) {
                }
            }
            if (this.owner.cacheStream != null) {
                try {
                    this.owner.cacheStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        // Only a download of at least the announced length is cached; the copy first goes to a
        // .temp name and becomes the final path by rename only if it is non-empty.
        if (this.owner.cachePath != null && totalRead >= totalLength) {
            File tempFile = new File(this.owner.cachePath + ".temp");
            try {
                AppUtils2.copyFile(new File(this.owner.tempPath), tempFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempFile.length() > 0) {
                tempFile.renameTo(new File(this.owner.cachePath));
                if (LogUtils.isEnabled()) {
                    System.out.println("缓存音乐成功路径:" + this.owner.cachePath);
                }
            } else {
                tempFile.delete();
            }
        }
    }
}
