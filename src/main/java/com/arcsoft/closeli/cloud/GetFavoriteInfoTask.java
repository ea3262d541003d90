/*
 * Loads a camera's saved video clips from the cloud page by page on a background thread. start
 * loops over getFileList requests, turns each page's file entries into VideoClipInfo objects, and
 * hands each non-empty page to the callback's onReceivedData through publishProgress. The request
 * object is reused across iterations, so the last file id of one page becomes the cursor for the
 * next. Loading stops with false on a null response, on cancellation, or when callback.isContinue
 * returns false, and ends with true once the server reports no more pages; onCompleted then gets
 * the result unless the task was cancelled.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.VideoClipInfo;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;

import java.util.ArrayList;
import java.util.List;

// --------------------------------------------------
// 功能：获取收藏夹
// --------------------------------------------------
public class GetFavoriteInfoTask extends AsyncTask<Void, List<VideoClipInfo>, Boolean> {
    /** callback */
    public interface GetSavedTimelineClipsCallback {
        public boolean isContinue();

        public void onCompleted(boolean result);

        public void onReceivedData(List<VideoClipInfo> infoList);
    }

    private final String TAG = "GETFAVORITEINFOTASK";
    private String lastFileId;

    private CameraInfo cameraInfo;
    private GetSavedTimelineClipsCallback callback;

    public GetFavoriteInfoTask(String accountName, String psw, CameraInfo cameraInfo, String lastFileId, GetSavedTimelineClipsCallback callback) {
        this.cameraInfo = cameraInfo;
        this.lastFileId = lastFileId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return start();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (isCancelled()) {
            Log.d(TAG, String.format("onPostExecute, task is cancelled, srcId=[%s]", cameraInfo.getSrcId()));
        } else if (callback != null) {
            callback.onCompleted(result);
        }
    }

    @Override
    protected void onProgressUpdate(List<VideoClipInfo>... values) {
        // Runs with the single list passed to publishProgress; callback is non-null here because
        // start returns before publishing anything when it is null.
        callback.onReceivedData(values[0]);
    }

    /**
     * Returns true only after a response whose bHasMore is false, and false on a missing callback,
     * a null response or a stop request.
     */
    public boolean start() {
        Log.d(TAG, String.format("start: last=[%s], srcId=[%s]", lastFileId, cameraInfo.getSrcId()));
        if (callback == null) {
            Log.d(TAG, "No callback to receive data");
            return false;
        }
        // 参数在循环外创建，使szLastFileID能带到下一页请求
        CoreCloudDef.CoreGetFileListParam getFileListParam = new CoreCloudDef.CoreGetFileListParam();
        getFileListParam.szLastFileID = lastFileId;
        while (true) {
            {
                // The fixed query settings are written on every iteration: visible files of type
                // 100 for this device, newest first, 500 per page, searched recursively from
                // parent id "0", with duration and thumbnail extras.
                getFileListParam.bHidden = false;
                getFileListParam.szDeviveID = cameraInfo.getSrcId();
                getFileListParam.szExtra = "duration,thumbnail";
                getFileListParam.dwFileType = 100;

                getFileListParam.bOrderAscending = false;
                getFileListParam.lPageSize = 500;
                getFileListParam.bRecursion = true;
                getFileListParam.szParentFileID = "0";
                getFileListParam.https = true;
            }
            CoreCloudDef.CoreFileListParam fileListParam = CoreCloudAPI.getInstance().getFileList(getFileListParam, cameraInfo.getRegion());

            // The stop check runs only after the network call returns, so a cancel during a
            // request takes effect afterwards, and it is reported as failure before a null
            // response is considered.
            if (callback.isContinue() && !isCancelled()) {
                if (fileListParam == null) {
                    Log.d(TAG, "failed, return null");
                    return false;
                }
            } else {
                Log.d(TAG, "user cancelled");
                return false;
            }

            // A page with no entries publishes nothing and keeps the previous cursor.
            if (fileListParam.pFileInfo != null && fileListParam.pFileInfo.length > 0) {
                List<VideoClipInfo> infoList = new ArrayList<VideoClipInfo>();
                for (CoreCloudDef.CoreFileInfo fileInfo : fileListParam.pFileInfo) {
                    // Entries for which VideoClipInfo.parse returns null are dropped, so a page
                    // may publish fewer clips than it received, even an empty list.
                    VideoClipInfo videoClipInfo = VideoClipInfo.parse(fileInfo);
                    if (videoClipInfo != null) {
                        infoList.add(videoClipInfo);
                    }
                }
                if (callback.isContinue() && !isCancelled()) {
                    publishProgress(infoList);
                } else {
                    Log.d(TAG, "user cancelled");
                    return false;
                }
                // The last entry's file id becomes szLastFileID, so the next request carries that
                // id as its cursor.
                getFileListParam.szLastFileID = fileListParam.pFileInfo[fileListParam.pFileInfo.length - 1].szFileID;

            }
            if (!fileListParam.bHasMore) {
                break;
            }
        }
        return true;
    }
}
