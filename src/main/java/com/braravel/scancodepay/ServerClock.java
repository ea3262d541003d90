package com.braravel.scancodepay;

/**
 * The server's time, kept as an offset from this device's clock; payment codes are made from it.
 */
class ServerClock {
    /**
     * volatile so a sync on one thread is seen by now() on another; before any sync the offset is
     * 0 and device time is used.
     */
    private static volatile long offset;

    static void syncTime(long serverTime) {
        // If the server is 5000 ms ahead, the offset is 5000 and now() adds it.
        offset = serverTime - System.currentTimeMillis();
    }

    static long now() {
        return System.currentTimeMillis() + offset;
    }
}
