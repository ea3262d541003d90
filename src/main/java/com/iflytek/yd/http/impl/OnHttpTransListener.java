package com.iflytek.yd.http.impl;

/**
 * Receives one transfer of HttpDownloadThread; onStart and onBuffer return 0 to go on, or an error
 * code that ends the transfer.
 */
interface OnHttpTransListener {

    int onStart(long contentLength, String contentType, String url, String etag, String disposition,
            String location);

    /**
     * Only the first length bytes of buffer belong to this piece.
     */
    int onBuffer(byte[] buffer, int length);

    String getLastErrorDetail();

    void onFinish();

    void onCancel();

    void onError(int errorCode, String detail);
}
