/*
 * Fetches a camera's timeline sections from LecamCloudAPI page by page and streams each page to a
 * callback. The constructor builds one request that every page reuses; fetchSections loops,
 * changing only the last-time cursor, and passes each page to publishProgress, which reaches the
 * callback through onProgressUpdate and notifyReceivedData. Paging stops when the server reports
 * no more data, the callback declines to continue, a page is empty, the SDK returns an error or
 * the task is cancelled. The final Boolean reaches onCompleted through onPostExecute unless the
 * task was cancelled, in which case onCancelled has already dropped the callback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.List;

public class GetTimelineSectionListTask extends AsyncTask
{
    
    private static final String TAG = "GETTIMELINESECTIONLISTTASK";
    
    private static final String RESULT_FORMAT = "DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ";
    
    private static final String DATA_FORMAT = "SectionInfoSize=[%s]; ";
    
    private CameraInfo camera;
    
    /**
     * Built once in the constructor and reused for every page request; fetchSections changes only
     * its llLastTime between calls.
     */
    private LecamCloudDef.InTimeLineParam timelineParam = null;
    
    private GetTimelineSectionListCallback callback;
    
    public GetTimelineSectionListTask(CameraInfo camera, long startTime, long endTime, int pageSize, long channel,
        GetTimelineSectionListCallback callback)
    {
        this.camera = camera;
        this.callback = callback;
        
        timelineParam = new LecamCloudDef.InTimeLineParam();
        timelineParam.szDeviveID = camera.getSrcId();
        timelineParam.llStartTime = startTime;
        timelineParam.llEndTime = endTime;
        timelineParam.ulChannelID = channel;
        timelineParam.https = true;
        // A page size of zero or less falls back to 1000: for example, -1 sends llPageSize 1000,
        // while 50 is sent as 50.
        if (pageSize > 0)
        {
            timelineParam.llPageSize = pageSize;
        }
        else
        {
            timelineParam.llPageSize = 1000;
        }
    }
    
    protected Boolean fetchSections(Void... params)
    {
        // Stays false unless one of the return true statements below is reached, so cancellation,
        // an SDK error or a missing callback all end with false.
        boolean result = false;
        
        Log.d(TAG, String.format("doInBackground start, srcId=[%s]", camera.getSrcId()));
        
        if (callback != null)
        {
            LecamCloudDef.OutTimeLineParam outParam;
            
            LecamCloudDef.InTimeLineParam inParam = timelineParam;
            
            // The cursor starts at the end of the requested range and afterwards becomes the start
            // time of the previous page's last section.
            long lastStartTime = timelineParam.llEndTime;
            
            for (;;)
            {
                if (isCancelled())
                {
                    break; // cancelled, end loop
                }
                
                Log.d(TAG, String.format("LastSectionId=[%s]", lastStartTime));
                
                inParam.llLastTime = lastStartTime;
                
                outParam = new LecamCloudDef.OutTimeLineParam();
                
                int ret = LecamCloudAPI.getInstance().getTimeLineSectionList(inParam, outParam, camera.getRegion());
                
                // Checked again after the request returns, so a cancel made during the call stops
                // the loop before that page is published.
                if (isCancelled())
                {
                    break; // cancelled, end loop
                }
                
                if (ret != 0)
                {
                    break; // error, end loop
                }
                
                List<TimelineSectionInfo> sections = new ArrayList<TimelineSectionInfo>();
                
                // A null section array counts as an empty page, so an empty list is still
                // published.
                int len = (outParam.sectionInfo == null) ? 0 : outParam.sectionInfo.length;
                for (int i = 0; i < len; i++)
                {
                    sections.add(new TimelineSectionInfo(outParam.sectionInfo[i], inParam.ulChannelID,
                        outParam.szDownloadServer));
                }
                
                // The list is wrapped in an array because progress values are varargs;
                // notifyReceivedData reads only the first element.
                publishProgress(new List[] {sections}); // publish data
                
                logResult(outParam);
                
                if (!outParam.bHasMore)
                {
                    return true; // no more data
                }
                
                // The callback is asked only when the server reports more data, which lets the
                // receiver stop paging early with a true result.
                if (!callback.isContinue())
                {
                    return true;
                }
                
                // prepare for next loop
                if (outParam.sectionInfo == null || outParam.sectionInfo.length == 0)
                {
                    // This is reached when a page has no sections. With no start time to move the
                    // cursor forward, paging ends as a success even though bHasMore was true.
                    return true;
                }
                
                // For example, if a page's last section has llStartTime 5000, the next request
                // sends llLastTime 5000.
                lastStartTime = outParam.sectionInfo[outParam.sectionInfo.length - 1].llStartTime;
            }
            
            Log.d(TAG, String.format("doInBackground end, srcId=[%s]", camera.getSrcId()));
        }
        else
        {
            Log.d(TAG, "No callback to receive data.");
        }
        
        return result;
    }
    
    /**
     * This method only logs. A null output is skipped, and a null section array simply leaves out
     * the size part.
     */
    private void logResult(LecamCloudDef.OutTimeLineParam outParam)
    {
        if (outParam != null)
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append("GetTimelineSectionResult: ");
            sb.append(String.format(RESULT_FORMAT, outParam.szDeviveID, outParam.llStartTime, outParam.llEndTime,
                outParam.llPageSize, outParam.bHasMore));
            
            if (outParam.sectionInfo != null)
            {
                sb.append(String.format(DATA_FORMAT, outParam.sectionInfo.length));
            }
            
            Log.d(TAG, sb.toString());
        }
    }
    
    /**
     * The isCancelled check keeps onCompleted from firing for a task that has already been
     * cancelled.
     */
    protected void notifyCompleted(Boolean result)
    {
        Log.d(TAG, String.format("onPostExecute, srcId=[%s]", camera.getSrcId()));
        
        // Task is cancelled, ignore.
        if (isCancelled())
        {
            Log.d(TAG, String.format("onPostExecute, task is cancelled, srcId=[%s]", camera.getSrcId()));
            
            return;
        }
        
        if (callback != null)
        {
            callback.onCompleted(result);
        }
    }
    
    protected void notifyReceivedData(List<TimelineSectionInfo>... values)
    {
        callback.onReceivedData(values[0]);
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        return fetchSections((Void[])params);
    }
    
    @Override
    protected void onCancelled()
    {
        Log.d(TAG, String.format("onCancelled, srcId=[%s]", camera.getSrcId()));
        
        // Clearing the callback releases the receiver; notifyCompleted also returns early for
        // cancelled tasks, so onCompleted is not called.
        callback = null;
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        notifyCompleted((Boolean)result);
    }
    
    @Override
    protected void onPreExecute()
    {
        Log.d(TAG, String.format("onPreExecute, srcId=[%s]", camera.getSrcId()));
    }
    
    @Override
    protected void onProgressUpdate(Object... values)
    {
        notifyReceivedData((List[])values);
    }
    
    /**
     * Callback interface for receive timeline sections info.
     */
    public interface GetTimelineSectionListCallback
    {
        /**
         * Polled between pages only while more data remains; returning false ends the fetch with a
         * true result.
         */
        boolean isContinue();
        
        /**
         * Callback when the task is completed.
         * 
         * @param result the task result, true for success, false for failure.
         */
        void onCompleted(boolean result);
        
        /**
         * Received timeline data from server.
         * 
         * @param data the list of {@link TimelineSectionInfo} objects.
         */
        void onReceivedData(List<TimelineSectionInfo> data);
    }
}
