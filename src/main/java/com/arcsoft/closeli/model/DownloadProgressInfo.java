/*
 * Immutable progress report for a download tied to one camera, holding the amount downloaded and
 * the total size, and created only through parse. The values are stored as given, so a total of
 * zero or a count above the total passes through unchecked.
 */
package com.arcsoft.closeli.model;

public class DownloadProgressInfo {
    private String srcId;
    private long downloadedSize;
    private long totalSize;

    private DownloadProgressInfo(String srcId, long downloadedSize, long totalSize) {
        this.srcId = srcId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public static DownloadProgressInfo parse(String srcId, long downloadedSize, long totalSize) {
        return new DownloadProgressInfo(srcId, downloadedSize, totalSize);
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public String getSrcId() {
        return srcId;
    }

    public long getTotalSize() {
        return totalSize;
    }

}
