package com.arcsoft.closeli;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Names each created thread with a running counter, starting at 1.
class SdkThreadFactory implements ThreadFactory {
    /**
     * Atomic, so concurrent newThread calls never produce the same number.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
        return new Thread(r, "VideoSdkTask #" + threadCounter.getAndIncrement());
    }
}
