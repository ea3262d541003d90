/*
 * Deletes the recorded timeline span between two times for one camera through a single
 * LecamCloudAPI call and returns its result code.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

class DeleteTimelineSectionTask
{
    private CameraInfo camera;
    
    private long startTime = 0;
    
    private long endTime = 0;
    
    public DeleteTimelineSectionTask(CameraInfo camera, long startTime, long endTime)
    {
        this.camera = camera;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public int deleteSection()
    {
        LecamCloudDef.SectionDeleteParam param = new LecamCloudDef.SectionDeleteParam();
        param.szDeviceId = camera.getSrcId();
        // The channel ID is fixed at 2 for every deletion, unlike the list and clip tasks, which
        // take the channel from their caller.
        param.nChannelID = 2;
        param.llStartTime = startTime;
        param.llEndTime = endTime;
        
        // do delete
        Log.d("DeleteTimelineSectionTask", String.format("delete section start, camera=[%s], startTime=[%s], endTime=[%s]", 
            camera.getSrcId(), param.llStartTime, param.llEndTime));
        // The request goes out with the camera's region, and the integer result is returned to the
        // caller unchanged.
        int ret = LecamCloudAPI.getInstance().timelineSectionDelete(param, camera.getRegion());
        Log.d("DeleteTimelineSectionTask", String.format("delete section end, result=[%s]", ret));
        
        return ret;
    }
}
