/*
 * Wraps a DownloadCache so its clearAll call can be handed to an executor or handler as a
 * Runnable.
 */
package com.iflytek.module.download;

final class CacheClearTask implements Runnable {

    private final DownloadCache cache;

    private CacheClearTask(DownloadCache dc) {
        this.cache = dc;
    }

    public final static Runnable create(DownloadCache dc) {
        return new CacheClearTask(dc);
    }

    @Override
    public final void run() {
        cache.clearAll();
    }
}
