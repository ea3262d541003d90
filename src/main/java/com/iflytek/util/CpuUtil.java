package com.iflytek.util;

public class CpuUtil {

    public int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
