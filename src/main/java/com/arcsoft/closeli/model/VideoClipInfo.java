/*
 * Holds metadata for one cloud-stored video file and builds its download and thumbnail URLs. The
 * two parse factories fill an instance from either an SDK file record or a JSON object. Both
 * return null unless the file type is 100 and the upload status is 1. URLs are assembled from the
 * stored download server and file id, plus the app key and the CloudManager token current at call
 * time.
 */
package com.arcsoft.closeli.model;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

import org.json.JSONObject;

public class VideoClipInfo {
    /**
     * In any instance returned by parse, fileType holds 100 and uploadStatus holds 1, because
     * other values are rejected.
     */
    private int fileType;
    private int uploadStatus;
    private String fileName;
    private String fileId;
    /**
     * Prefix of every built URL, used verbatim with no separator added before the path.
     */
    private String downloadServer;
    private long createTime;
    private long fileSize;
    private String fileDuration;
    private int fileVersion;

    /**
     * Download URLs append &version=<fileVersion>; thumbnail URLs omit it. Values are appended
     * without URL encoding. For example, server S, fileId abc and version 3 give
     * S/core/v1/file/download?client_id=<key>&token=<t>&fileId=abc&version=3.
     */
    private String buildUrl(String accessToken, boolean isDownload) {
        StringBuilder sb = new StringBuilder();
        sb.append(downloadServer)
                .append("/core/v1/file/")
                .append(isDownload ? "download" : "thumbnail")
                .append("?")
                .append("client_id=")
                .append(CoreCloudAPI.getInstance().getAppKey())
                .append("&token=")
                .append(accessToken)
                .append("&fileId=")
                .append(fileId)
                .append(isDownload ? "&version=" + fileVersion : "");

        return sb.toString();
    }

    /**
     * Returns null for a null record, or for any record that is not type 100 with upload status 1.
     * Otherwise it copies every field.
     */
    public static VideoClipInfo parse(CoreCloudDef.CoreFileInfo info) {
        VideoClipInfo player = null;
        if (info != null) {
            // only uploaded video files (type 100, upload status 1) are accepted
            if (info.dwFileType == 100 &&
            		info.eUploadStatus == 1) {
                player = new VideoClipInfo();
                player.fileName = info.szName;
                player.fileId = info.szFileID;
                player.fileType = info.dwFileType;
                player.uploadStatus = info.eUploadStatus;
                player.fileSize = info.llSize;
                player.downloadServer = info.szDownloadServer;
                player.createTime = info.ulCreateTime;
                player.fileDuration = info.szDuration;
                player.fileVersion = info.lVersion;
            }
        }

        return player;
    }

    /**
     * Uses optional getters, so a missing key yields an empty string or 0. A missing fileType or
     * uploadStatus therefore becomes 0, and the result is null. JSON keys differ from field names
     * for size, duration and version.
     */
    public static VideoClipInfo parse(JSONObject json) {
        VideoClipInfo player = null;

        if (json != null) {
            player = new VideoClipInfo();
            player.fileName = json.optString("fileName");
            player.fileId = json.optString("fileId");
            player.fileType = json.optInt("fileType");
            player.uploadStatus = json.optInt("uploadStatus");
            player.fileSize = json.optLong("size");
            player.downloadServer = json.optString("downloadServer");
            player.createTime = json.optLong("createTime");
            player.fileDuration = json.optString("duration");
            player.fileVersion = json.optInt("version");

            // Filtering happens after the copy, so a rejected object is simply discarded.
            if (player.fileType != 100 ||
            		player.uploadStatus != 1) {
            	player = null;
            }
        }

        return player;
    }

    /**
     * @return the create time
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * The token is fetched on every call, so the URL carries whichever token is current at that
     * moment.
     */
    public String getDownloadUrl() {
        return buildUrl(CloudManager.getInstance().getToken(), true);
    }

    /**
     * @return the fileDuration
     */
    public String getFileDuration() {
        return fileDuration;
    }

    /**
     * @return the fileId
     */
    public String getFileId() {
        return fileId;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the fileSize
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * return the fileVersion
     */
    public int getFileVersion() {
        return fileVersion;
    }

    /**
     * Builds the same download URL as getDownloadUrl.
     */
    public String getPlayingUrl() {
        return buildUrl(CloudManager.getInstance().getToken(), true);
    }

    /**
     * Thumbnail form, which carries no version parameter.
     */
    public String getThumbnailUrl() {
        return buildUrl(CloudManager.getInstance().getToken(), false);
    }

}
