/*
 * Singleton FileFilter that accepts a file exactly when WorksUploader.isBundleFile accepts it, so
 * directory listings can share one filter object instead of creating a new one per call.
 */
package com.iflytek.kmusic.sdk.module;

import java.io.File;
import java.io.FileFilter;

/**
 * 作品上传器打包资源时使用的文件过滤器
 */
final class BundleResourceFilter implements FileFilter {

    private static final BundleResourceFilter INSTANCE = new BundleResourceFilter();

    private BundleResourceFilter() {
    }

    public static FileFilter getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean accept(File file) {
        return WorksUploader.isBundleFile(file);
    }
}
