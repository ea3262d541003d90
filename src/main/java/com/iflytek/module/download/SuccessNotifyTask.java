/*
 * FileDownloader posts this to its main-thread handler to report success through the complete
 * callback, passing true and the downloader's target file.
 */
package com.iflytek.module.download;

final class SuccessNotifyTask implements Runnable {

    private final FileDownloader downloader;

    /**
     * 创建下载成功通知任务
     *
     * @param downloader 下载器
     */
    private SuccessNotifyTask(FileDownloader downloader){
        this.downloader = downloader;
    }

    /**
     * 创建下载成功通知任务
     *
     * @param downloader 下载器
     * @return 下载成功通知任务
     */
    public final static Runnable create(FileDownloader downloader){
        return new SuccessNotifyTask(downloader);
    }

    @Override
    public final void run(){
        if (this.downloader.completeCallback != null) {
            // The file field is read when this runs, so a setFile call made after posting changes
            // the file reported.
            this.downloader.completeCallback.accept(true, this.downloader.file);
        }
    }
}
