package com.iflytek.module.download;

/**
 * Carries one progress snapshot to the UI thread; the values are copied at post time, so later
 * downloads do not change them.
 */
final class ProgressNotifyTask implements Runnable {

    private final FileDownloader downloader;

    private final int current, total;
    private final float fraction;

    /**
     * 创建进度变化通知任务
     *
     * @param downloader 下载器
     * @param current 当前下载大小
     * @param total 总共下载大小
     * @param fraction 当前百分比
     */
    private ProgressNotifyTask(FileDownloader downloader, int current, int total, float fraction){
        this.downloader = downloader;
        this.current = current;
        this.total = total;
        this.fraction = fraction;
    }

    /**
     * 创建进度变化通知任务，生成函数
     *
     * @param downloader 下载器
     * @param current 当前下载大小
     * @param total 总共下载大小
     * @param fraction 当前百分比
     * @return 下载进度变化通知任务
     */
    public static Runnable create(FileDownloader downloader, int current, int total, float fraction){
        return new ProgressNotifyTask(downloader, current, total, fraction);
    }

    @Override
    public final void run(){
        // Callback is read when the task runs, so a callback set or cleared after posting still
        // takes effect.
        if(this.downloader.progressCallback != null){
            this.downloader.progressCallback.accept(current, total, fraction);
        }
    }
}
