/*
 * Derives local cache paths for downloaded images and thumbnails from their remote URLs, and
 * extracts a thumbnail frame from a local video.
 */
package com.melvera.cmallmedialib.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

public class CMImageUtils extends ImageUtils {
    public static String getImagePath(String remoteUrl) {
        // Takes the text after the last '/'; for example, ".../a/b.jpg" gives "b.jpg", and a URL
        // with no slash is used whole.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/"+ imageName;
        EMLog.d("msg", "image path:" + path);
        return path;
    }
    public static String getLocalVideoThumbnail(String videoPath){
        MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
        localMediaMetadataRetriever.setDataSource(videoPath);
        // Option 2 is OPTION_CLOSEST_SYNC, so this takes the sync frame closest to time 0; the
        // saved file's result comes from FileUtil.saveBitmap.
        Bitmap bitmap=localMediaMetadataRetriever.getFrameAtTime(0L, 2);
        return FileUtil.saveBitmap("CMCamera",bitmap);
    }
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // The "th" prefix keeps a thumbnail from overwriting the full image of the same name in
        // the same directory.
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }
}
