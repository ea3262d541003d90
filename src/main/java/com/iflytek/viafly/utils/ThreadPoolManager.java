package com.iflytek.viafly.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that background work of the web app runs on.
 */
public class ThreadPoolManager {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
