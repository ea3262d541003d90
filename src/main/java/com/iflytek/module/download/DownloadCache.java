package com.iflytek.module.download;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FileUtils2;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载缓存：按键保存下载完成的文件，下载中的文件以 ".tmp" 结尾，完成后才能被找到；下载任务在这里的线程池中执行
 */
public enum DownloadCache {
    INSTANCE;

    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * At most three tasks run at once; the others wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private File cacheDir;

    /**
     * Synchronized so that threads of the pool share one directory object.
     */
    final synchronized File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(AppUtils2.getApplication().getCacheDir(), "iflytek/download");
        }
        return cacheDir;
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * The completed file of the key, or null when there is none.
     */
    public final File findCache(String key) {
        if (key == null) {
            return null;
        }
        File file = new File(getCacheDir(), key);
        return file.isFile() ? file : null;
    }

    /**
     * A new empty file to download into; it is found only after {@link #setCacheComplete}.
     */
    public final File newEmptyCache(String key) {
        // With no key, the name comes from System.nanoTime(), so two keyless downloads do not
        // share a file.
        File file = new File(getCacheDir(), (key == null ? String.valueOf(System.nanoTime()) : key) + TEMP_SUFFIX);
        // Anything left under the name from an earlier run is removed, so the download starts from
        // an empty file.
        FileUtils2.deleteRecursively(file);
        FileUtils2.createParentDirs(file);
        return file;
    }

    public final boolean setCacheComplete(String key) {
        File done = new File(getCacheDir(), key);
        // The old completed file is removed first, so the rename does not meet an existing file.
        // False means the rename failed.
        FileUtils2.deleteRecursively(done);
        return new File(getCacheDir(), key + TEMP_SUFFIX).renameTo(done);
    }

    /**
     * Drops the file being downloaded under the key.
     */
    public final void removeCache(String key) {
        FileUtils2.deleteRecursively(new File(getCacheDir(), key + TEMP_SUFFIX));
    }

    /**
     * Deletes every cached file, in the background.
     */
    public final void clearCache() {
        execute(CacheClearTask.create(this));
    }

    final void clearAll() {
        FileUtils2.deleteRecursively(getCacheDir());
    }
}
