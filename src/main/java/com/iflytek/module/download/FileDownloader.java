/*
 * Downloads a URL into a target file on a DownloadCache worker thread, reusing a cached copy keyed
 * by the URL's MD5 when one exists. Callers configure it with the chained setters, then call
 * start, which hands run to the cache's executor. run clears the target, tries the cache, and
 * otherwise streams the response into a fresh cache file, copying it to the target once complete.
 * Progress, success and failure reach the main looper as small task objects that read the callback
 * fields here, and the volatile cancelled flag suppresses those posts and stops the read loop.
 */
package com.iflytek.module.download;

import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.Md5Utils;
import com.iflytek.utils.AppUtils2;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.utils.IoUtils;
import com.iflytek.utils.function.BiConsumer;
import com.iflytek.utils.function.TriConsumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader implements Runnable {

    private String url;
    /**
     * Package-private so SuccessNotifyTask can pass it to the complete callback.
     */
    File file;

    private boolean useCache = true;
    private int totalBytes, downloadedBytes;

    /**
     * Volatile because cancel is called from another thread while run polls it on the download
     * thread.
     */
    private volatile boolean cancelled = false;

    /**
     * Within this class the callbacks are only assigned; the notify tasks invoke them on the main
     * thread.
     */
    BiConsumer<Boolean, File> completeCallback;
    TriConsumer<Integer, Integer, Float> progressCallback;

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 下载进度通知
     *
     * @param downBytes      已下载字节数量
     * @param totalBytes     总共字节数量
     */
    private void reportProgress(int downBytes, int totalBytes){
        if (!cancelled) {
            // A fraction in 0..1: for example, 512 of 2048 bytes gives 0.25, and a zero total
            // yields 0 instead of a division by zero.
            float percent = totalBytes == 0 ? .0F : 1F * downBytes / totalBytes;
            handler.post(ProgressNotifyTask.create(FileDownloader.this, downBytes, totalBytes, percent));
        }
    }

    /**
     * 下载失败通知
     */
    private void notifyFailure(){
        if (!cancelled) {
            // 在UI线程进行失败回调
            this.handler.post(FailureNotifyTask.create(FileDownloader.this));
        }
    }

    /**
     * 下载成功通知
     */
    private void notifySuccess(){
        if (!cancelled) {
            // 在UI线程进行成功回调
            this.handler.post(SuccessNotifyTask.create(FileDownloader.this));
        }
    }

    /**
     * 设置下载完成回调
     *
     * @param callback 下载完成回调
     * @return 当前下载器
     */
    public final FileDownloader setCompleteCallback(BiConsumer<Boolean, File> callback) {
        this.completeCallback = callback;
        return this;
    }

    /**
     * 设置下载中进度更新回调
     *
     * @param callback 下载进度更新回调
     * @return 当前下载器
     */
    public final FileDownloader setProgressCallback(TriConsumer<Integer, Integer, Float> callback){
        this.progressCallback = callback;
        return this;
    }

    /**
     * 设置文件下载后保存路径
     *
     * @param file 下载文件保存文件
     * @return 当前下载器
     */
    public final FileDownloader setFile(File file){
        this.file = file;
        return this;
    }

    /**
     * 设置下载链接地址，并对地址中的文件名部分进行URL编码
     *
     * @param url 下载链接
     * @return 当前下载器
     */
    public final FileDownloader setUrl(String url){
        if(!AppUtils2.isEmpty(url)) {
            url = url.trim();
            // Math.min keeps the start index inside the string: for a URL ending in '/', the
            // suffix taken is that final '/' instead of an empty string.
            int position = Math.min(url.length() - 1, url.lastIndexOf("/") + 1);
            String filename = url.substring(position);
            if (!AppUtils2.isEmpty(filename)) {
                // Every occurrence of the suffix is replaced with its encoded form, and then every
                // '+' in the whole URL becomes '%20'.
                url = url.replace(filename, AppUtils2.urlEncode(filename)).replace("+", "%20");
            }
        }

        this.url = url;

        return this;
    }

    /**
     * 取消下载
     */
    public final void cancel(){
        cancelled = true;
    }

    /**
     * 开始下载，并提交到下载线程池中
     *
     * @return 当前下载器
     */
    public final FileDownloader start(){
        // Cleared before submitting so that a downloader cancelled earlier can be started again.
        cancelled = false;
        DownloadCache.INSTANCE.execute(FileDownloader.this);

        return this;
    }

    @Override
    public final void run(){
        // 初始化变量
        // Reset so a reused downloader starts counting from zero.
        this.totalBytes = this.downloadedBytes = 0;

        // 判定参数正确性
        boolean isValid = true;
        if(TextUtils.isEmpty(url) || file == null) {
            new IllegalStateException("downloader params error");
            isValid = false;
            // isValid stops the rest of run once bad parameters have posted this failure.
            notifyFailure();
        } else {
            // 如果已存在该文件则删除,重新创建空的目录文件
            FileUtils2.deleteRecursively(file);
            // Runs after the old target is deleted, so even a later failure leaves no earlier
            // contents there, and the parent directories exist for the copy.
            FileUtils2.createParentDirs(file);
        }

        if(isValid) {
            // 生成URL的唯一标志，用于缓存文件
            String cache_key = null;
            // The key is the MD5 of the URL after setUrl's encoding, so identical URLs share one
            // cache entry.
            if(!TextUtils.isEmpty(url))
                cache_key = Md5Utils.stringMd5(url);

            // 查询本地是否有该缓存
            if(useCache) {
                File cache = DownloadCache.INSTANCE.findCache(cache_key);
                if (cache != null && cache.exists()) {
                    // copyFile's return is taken as the byte count; zero or less falls through to
                    // a fresh network download.
                    this.totalBytes = FileUtils2.copyFile(cache, file);

                    // 文件复制完成后，重新调整更新文件大小
                    if (this.totalBytes > 0) {
                        this.downloadedBytes = this.totalBytes;
                        // A cache hit reports a single 100% progress step before success.
                        reportProgress(downloadedBytes, totalBytes);
                        notifySuccess();
                        return;
                    }
                }
            }

            // 获取新的缓存文件，并写入文件内容
            File cache_file = DownloadCache.INSTANCE.newEmptyCache(cache_key);

            InputStream io = null;
            FileOutputStream fos = null;
            HttpURLConnection connection = null;

            try {
                // The response is written to the cache file rather than the target, so the target
                // is filled only after the loop ends uncancelled.
                fos = new FileOutputStream(cache_file);
                connection = (HttpURLConnection) new URL(this.url).openConnection();

                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setDoInput(true);
                connection.connect();

                // This is -1 when the server sends no length, and that value is passed unchanged
                // into each progress report.
                this.totalBytes = connection.getContentLength();

                io = connection.getInputStream();
                byte[] bytes = new byte[1024];
                int len;

                // The flag is checked after each read, so a cancel stops the loop after at most
                // one more 1024-byte chunk; every chunk posts its own progress task.
                while ((len = io.read(bytes)) > 0 && !cancelled) {
                    fos.write(bytes, 0, len);
                    this.downloadedBytes += len;
                    this.reportProgress(downloadedBytes, totalBytes);
                }

                // 判断本次下载是否取消，如果取消下载，则将本次下载的临时文件删除
                if (!cancelled) {
                    DownloadCache.INSTANCE.setCacheComplete(cache_key);
                    // The key is looked up again after it is marked complete, and the file
                    // returned then is the one copied to the target.
                    cache_file = DownloadCache.INSTANCE.findCache(cache_key);
                    FileUtils2.copyFile(cache_file, file);
                } else {
                    // A cancelled download drops its partial cache entry and copies nothing to the
                    // target.
                    DownloadCache.INSTANCE.removeCache(cache_key);
                }

                // A final 100% report; after a cancel, both this and the success notice are
                // suppressed by the cancelled checks.
                reportProgress(totalBytes, totalBytes);

                // 文件下载完成，进行成功回调
                notifySuccess();

            } catch (Exception e) {
                // Any connection, read or file error lands here and posts a failure unless
                // cancelled.
                e.printStackTrace();
                notifyFailure();
            } finally {
                // Closing happens in finally, quietly, so a close error cannot replace the outcome
                // already posted.
                IoUtils.closeQuietly(io);
                IoUtils.closeQuietly(fos);

                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
