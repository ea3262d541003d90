package com.iflytek.module.net.cache;

/**
 * Keys of the environment that the request filters share.
 */
final class ApiChain {
    /** The ApiTask being run. */
    static final String KEY_TASK = "task";

    /**
     * No instances; the class only holds the keys.
     */
    private ApiChain() {
    }
}
