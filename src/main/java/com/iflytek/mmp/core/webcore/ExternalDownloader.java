package com.iflytek.mmp.core.webcore;

import android.webkit.DownloadListener;

/**
 * Takes over the downloads that a page starts.
 */
public interface ExternalDownloader extends DownloadListener {
}
