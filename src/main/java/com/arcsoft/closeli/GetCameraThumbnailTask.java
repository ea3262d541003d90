/*
 * Downloads one camera thumbnail to a local file over the transport the constructor chose: a file
 * download keyed by a second device id, a full-relay TCP wrapper that already holds the image, or
 * a P2P session. getThumbnail picks the transport and puts the success flag in a result that
 * carries deviceId and filePath. The P2P path sends an image request, checks a 4-byte reply
 * command, reads an 8-byte size header and then that many image bytes, and writes them to
 * filePath.
 */
package com.arcsoft.closeli;

import android.text.TextUtils;

import com.arcsoft.closeli.fullrelay.TcpBufferManager;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.p2p.PeerMessage;
import com.arcsoft.closeli.utils.ByteUtils;
import com.arcsoft.p2p.P2PWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class GetCameraThumbnailTask {
    /**
     * Each constructor sets at most one of p2pWrapper, tcpWrapper and deviceId2. getThumbnail uses
     * the first one present, checking deviceId2, then tcpWrapper, then p2pWrapper.
     */
    private final P2PWrapper p2pWrapper;

    private final TcpBufferManager.ITcpBufferWrapper tcpWrapper;

    private final String deviceId;

    private final String deviceId2;

    private final String filePath;

    public GetCameraThumbnailTask(String deviceId, P2PWrapper p2pWrapper, String filePath) {
        this.deviceId = deviceId;
        this.deviceId2 = null;
        this.tcpWrapper = null;
        this.p2pWrapper = p2pWrapper;
        this.filePath = filePath;
    }

    public GetCameraThumbnailTask(String deviceId, TcpBufferManager.ITcpBufferWrapper tcpWrapper, String filePath) {
        this.deviceId = deviceId;
        this.deviceId2 = null;
        this.tcpWrapper = tcpWrapper;
        this.p2pWrapper = null;
        this.filePath = filePath;
    }

    public GetCameraThumbnailTask(String deviceId, String deviceId2, String filePath) {
        this.deviceId = deviceId;
        this.deviceId2 = deviceId2;
        this.tcpWrapper = null;
        this.p2pWrapper = null;
        this.filePath = filePath;
    }

    /**
     * Returns true only when every step succeeds and the image is written. Each receive waits up
     * to 30000 ms, and any exception is logged and yields false.
     */
    private boolean fetchThumbnailByP2p() {
        PeerMessage.GetImageRequest request = null;
        FileOutputStream fileWriter = null;
        boolean result = false;
        final long sessionHandle = P2pManager.createSession(deviceId);
        request = new PeerMessage.GetImageRequest();
        try {
            // A non-positive handle fails before SendData runs, because the || short-circuits.
            if (sessionHandle <= 0L || !p2pWrapper.SendData(sessionHandle, request.getBytes(), true)) {
                Log.d("GETCAMERATHUMBNAILTASK", String.format("send command failed, srcId=%s", deviceId));
            } else {
                Log.d("GETCAMERATHUMBNAILTASK", String.format("send Request Command OK, srcId=%s", deviceId));
                byte[] callbackCmdBuf = p2pWrapper.RecvData(sessionHandle, 4, 30000);
                if (callbackCmdBuf == null) {
                    Log.d("GETCAMERATHUMBNAILTASK", String.format("receive command callback failed, srcId=%s", deviceId));
                } else {
                    Log.d("GETCAMERATHUMBNAILTASK", String.format("Command callback OK, srcId=%s", deviceId));
                    int cmd = (int)ByteUtils.fourBytesToLong(callbackCmdBuf);
                    // Any reply command other than 34577 ends the exchange without reading
                    // further.
                    if (cmd != 34577) {
                        Log.d("GETCAMERATHUMBNAILTASK", String.format("receive error cmd, srcId=%s", deviceId));
                    } else {
                        byte[] sizeBuf = new byte[8];
                        boolean isSizeOK = p2pWrapper.RecvDataWithBuf(sessionHandle, sizeBuf, 8,
                                30000);

                        if (isSizeOK) {
                            PeerMessage.ImageSizeInfo imageInfo = new PeerMessage.ImageSizeInfo();
                            imageInfo.parse(sizeBuf);
                            Log.d("GETCAMERATHUMBNAILTASK", String.format("receive image size OK, srcId=%s, imageSize=%s", deviceId, imageInfo.getImageSize()));
                            // The buffer length comes from the peer's size header and is passed as
                            // the receive length.
                            byte[] imageBuf = new byte[imageInfo.getImageSize()];
                            boolean isImageOK = p2pWrapper.RecvDataWithBuf(sessionHandle, imageBuf, imageBuf.length,
                                    30000);
                            if (isImageOK) {
                                // Writes all of imageBuf, replacing any existing contents at
                                // filePath.
                                fileWriter = new FileOutputStream(filePath);
                                if (fileWriter != null) {
                                    fileWriter.write(imageBuf, 0, imageBuf.length);
                                    fileWriter.flush();
                                    fileWriter.close();
                                    result = true;
                                }
                            } else {
                                Log.d("GETCAMERATHUMBNAILTASK", "receive image data failed");
                            }
                        } else {
                            Log.d("GETCAMERATHUMBNAILTASK", "receive ImageSizeInfo failed, srcId=" + deviceId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByP2p");
        } finally {
            if (result) {
                Log.d("GETCAMERATHUMBNAILTASK", "success, srcId=" + deviceId);
            } else {
                Log.d("GETCAMERATHUMBNAILTASK", "failed , srcId=" + deviceId);
            }
            // The session is destroyed on every path, including when creation returned a
            // non-positive handle.
            P2pManager.destroySession(sessionHandle);
        }
        return result;
    }

    /**
     * The result comes from the chosen transport. When none was supplied, for instance when the
     * P2P constructor got a null wrapper, the result is marked failed without any I/O.
     */
    public GetCameraThumbnailResult getThumbnail() {
        GetCameraThumbnailResult result = new GetCameraThumbnailResult(deviceId, filePath);
        if (!TextUtils.isEmpty(deviceId2)) {
            result.setSuccess(new FileDownloader(deviceId2, filePath).download());
        } else if (tcpWrapper != null) {
            result.setSuccess(saveThumbnailFromFullrelay());
        } else if (p2pWrapper != null) {
            result.setSuccess(fetchThumbnailByP2p());
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Creates any missing parent directories and an empty file before fetching, so filePath can
     * exist with no content when the wrapper has no thumbnail. Returns true only after a non-empty
     * buffer is written.
     */
    private boolean saveThumbnailFromFullrelay() {
        boolean result = false;
        FileOutputStream fileWriter = null;
        try {
            File thumbnailFile = new File(filePath);
            if (thumbnailFile.getParentFile() != null && !thumbnailFile.getParentFile().exists()) {
                thumbnailFile.getParentFile().mkdirs();
            }
            if (!thumbnailFile.exists()) {
                thumbnailFile.createNewFile();
            }

            byte[] imageBuf = tcpWrapper.getThumbnail();
            // A null or zero-length buffer leaves result false and writes nothing.
            if (imageBuf != null && imageBuf.length > 0) {
                fileWriter = new FileOutputStream(filePath);
                fileWriter.write(imageBuf);
                fileWriter.flush();
                tcpWrapper.releaseThumbnail(imageBuf);
                fileWriter.close();
                result = true;
            }
        } catch (FileNotFoundException e) {
            Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay FN");
        } catch (IOException e) {
            Log.info("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay IO");
        } finally {
            // close(false) runs on every path, including I/O failures, once the thumbnail attempt
            // ends.
            if (tcpWrapper != null) {
                Log.d("GETCAMERATHUMBNAILTASK", "release tcpwrapper reference");
                tcpWrapper.close(false);
            }
        }
        return result;
    }
}
