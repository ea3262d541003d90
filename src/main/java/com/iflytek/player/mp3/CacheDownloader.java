package com.iflytek.player.mp3;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 音频缓存下载器。
 *
 * <p>在后台线程中从网络下载音频数据到临时文件，同时支持在下载完成后将临时文件复制到音乐缓存目录。
 * 通过 DownloadListener2 回调通知上层下载进度和错误信息。
 * 支持两种使用模式：普通下载模式和仅完成后上报模式（AAC 格式时使用）。</p>
 */
public final class CacheDownloader {
    /** 音源 URL */
    private String url;
    /** 下载到的临时文件路径（用于解码的工作副本） */
    String tempPath;
    /** 最终缓存文件路径（下载完成后复制的持久缓存） */
    String cachePath;
    /** 网络输入流 */
    InputStream sourceStream;
    /** 临时文件输出流 */
    OutputStream cacheStream;
    /** 是否正在下载 */
    boolean downloading = false;
    /** 是否仅在下载完成后上报进度（AAC 模式下为 true） */
    boolean reportAtEnd = false;
    /** 下载进度及错误回调监听器 */
    DownloadListener2 listener;

    /**
     * 构造下载器实例。
     *
     * @param sourceUrl     音频源 URL
     * @param tempFilePath  临时文件本地路径
     * @param cacheFilePath 最终缓存文件路径
     * @param listener      进度和错误监听器
     */
    public CacheDownloader(String sourceUrl, String tempFilePath, String cacheFilePath,
                           DownloadListener2 listener) {
        this.listener = listener;
        this.url = sourceUrl;
        this.cachePath = cacheFilePath;
        this.tempPath = tempFilePath;
    }

    /**
     * 建立 HTTP 连接并打开输出/输入流。
     *
     * @return 资源总长度（Content-Length），失败返回 -1
     */
    final int openStream() {
        try {
            URL connectionUrl = new URL(this.url);
            HttpURLConnection connection = (HttpURLConnection) connectionUrl.openConnection();
            // The 25-second limit covers connecting only. Reads have no timeout.
            connection.setConnectTimeout(25000);
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                // getContentLength returns -1 when the length is unknown, and the caller treats
                // that as a failure.
                int contentLength = connection.getContentLength();
                this.cacheStream = new FileOutputStream(this.tempPath, false);
                this.sourceStream = connection.getInputStream();
                return contentLength;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 停止下载任务。
     */
    public final void stop() {
        this.downloading = false;
    }

    /**
     * 启动后台下载线程。
     *
     * @param waitUntilComplete true 表示仅在下载完成后上报进度（AAC 模式），
     *                          false 表示实时进度上报
     */
    public final void start(boolean waitUntilComplete) {
        // Restarting while a download is running only changes the reporting mode. It does not
        // start a second thread.
        this.reportAtEnd = waitUntilComplete;
        if (!this.downloading) {
            this.downloading = true;
            new Thread(new DownloadTask(this)).start();
        }
    }

    /**
     * 下载进度和错误回调接口。
     */
    public interface DownloadListener2 {
        /**
         * 下载进度回调。
         *
         * @param downloadedBytes 当前已下载字节数
         * @param totalBytes      资源总字节数
         */
        void onProgress(int downloadedBytes, int totalBytes);

        /**
         * 下载错误回调。
         *
         * @param error 错误描述信息
         */
        void onError(String error);
    }
}
