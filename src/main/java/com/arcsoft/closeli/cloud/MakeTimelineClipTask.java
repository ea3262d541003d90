/*
 * Asks the cloud to cut a clip from a camera's timeline between two times and returns either the
 * resulting file IDs or an error code. The constructor prepares the request, with a title that
 * always ends in .mp4, and start sends it.
 */
package com.arcsoft.closeli.cloud;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

public class MakeTimelineClipTask
{
    
    private static final String TAG = "TIMELINEMAKECLIPTASK";
    
    private LecamCloudDef.InTimeLineParam param = null;
    
    private CameraInfo camera;
    
    private int lastError;
    
    public MakeTimelineClipTask(CameraInfo camera, String title, long start, long end, long channelId)
    {
        this.camera = camera;
        
        param = new LecamCloudDef.InTimeLineParam();
        param.szDeviveID = camera.getSrcId();
        param.ulChannelID = channelId;
        param.llStartTime = start;
        param.llEndTime = end;
        // An empty or null title becomes the start time plus .mp4, so start 1500 gives "1500.mp4".
        // A given title "front" becomes "front.mp4", and "front.mp4" is kept as is.
        if (TextUtils.isEmpty(title))
        {
            param.pszTitle = String.valueOf(start) + ".mp4";
        }
        else
        {
            param.pszTitle = (title.endsWith(".mp4") ? title : (title + ".mp4"));
        }
        
        param.https = true;
    }
    
    public MakeTimelineClipResult start()
    {
        Log.d(TAG,
            String.format("start, srcId=[%s], start=[%s], end=[%s], duration=[%s], name=[%s]", camera.getSrcId(),
                param.llStartTime, param.llEndTime, param.llEndTime - param.llStartTime, param.pszTitle));
        
        MakeTimelineClipResult result;
        
        // With a count of 1 the loop makes a single attempt; after a failure it still sleeps one
        // second before returning the error.
        int maxRetryCount = 1;
        
        for (int i = 0; i < maxRetryCount; i++)
        {
            if (!TextUtils.isEmpty(""))
            {
                Log.d(TAG, String.format("LastEventId=[%s]", ""));
                
                param.ulLastID = Long.parseLong("");
            }
            
            // Reset before each attempt so that a failure records the value read from getLastError
            // during that attempt.
            lastError = -1;
            
            long[] fileIds = LecamCloudAPI.getInstance().timelineMakeClip(param, camera.getRegion());
            Log.d(TAG, "result : " + fileIds);
            // Any non-null array counts as success, whatever its length, and is reported with code
            // 0.
            if (fileIds != null)
            {
                result = new MakeTimelineClipResult(0, fileIds);
                return result;
            }
            
            // On failure this code becomes the result's code, paired with null file IDs.
            lastError = CoreCloudAPI.getInstance().getLastError();
            
            SystemClock.sleep(1000l);
        }
        
        Log.d(TAG, String.format("doInBackground end, srcId=[%s]", camera.getSrcId()));
        
        result = new MakeTimelineClipResult(lastError, null);
        return result;
    }
    
}
