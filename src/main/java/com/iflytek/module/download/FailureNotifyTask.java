/*
 * FileDownloader posts this to its main-thread handler to report a failure through the complete
 * callback, passing false and a null file.
 */
package com.iflytek.module.download;

final class FailureNotifyTask implements Runnable {

    private final FileDownloader downloader;

    /**
     * 创建下载失败通知任务
     *
     * @param downloader 下载器
     */
    private FailureNotifyTask(FileDownloader downloader){
        this.downloader = downloader;
    }

    /**
     * 创建下载失败通知任务，生成函数
     *
     * @param downloader 下载器
     * @return 下载失败通知任务
     */
    public final static Runnable create(FileDownloader downloader){
        return new FailureNotifyTask(downloader);
    }

    @Override
    public final void run(){
        // The callback field is read when this runs, so with none set the failure notice is
        // dropped.
        if (this.downloader.completeCallback != null) {
            this.downloader.completeCallback.accept(false, null);
        }
    }
}
