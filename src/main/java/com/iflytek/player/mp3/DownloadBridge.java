/*
 * Runs on the download thread and relays downloader callbacks into the owning decoder.
 */
package com.iflytek.player.mp3;

/**
 * 下载桥接监听器。
 *
 * <p>实现 CacheDownloader.DownloadListener2 接口，将下载进度和错误事件转发给 AudioStreamDecoder 主类和解码线程。
 * 每次进度更新时：1) 唤醒可能因数据不足而等待的解码线程；2) 若解码线程尚未启动则首次启动。
 * 错误事件直接传递到上层 PlayerListener。</p>
 */
final class DownloadBridge implements CacheDownloader.DownloadListener2 {
    /** 所属的 AudioStreamDecoder 实例 */
    final AudioStreamDecoder owner;

    DownloadBridge(AudioStreamDecoder owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgress(int downloaded, int total) {
        // Totals are stored before waking the reader so wakeReader() compares against the new
        // count; the decode thread is created on the first report only.
        this.owner.downloadedBytes = downloaded;
        this.owner.totalBytes = total;
        if (this.owner.listener != null) {
            this.owner.listener.onDownloadProgress(downloaded, total);
        }
        this.owner.wakeReader();
        if (this.owner.decodeThread == null) {
            this.owner.decodeThread = new Thread(this.owner.setIp());
            this.owner.decodeThread.start();
        }
    }

    @Override
    public final void onError(String message) {
        this.owner.listener.onError(message);
    }
}
