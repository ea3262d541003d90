/*
 * Pairs a result code with the created clip's file IDs: the clip task gives code 0 with IDs on
 * success, or an error code with null.
 */
package com.arcsoft.closeli.cloud;

public class MakeTimelineClipResult
{
    
    private int code;
    
    private long[] fileIds;
    
    public MakeTimelineClipResult(int code, long[] fileIds)
    {
        super();
        this.code = code;
        this.fileIds = fileIds;
    }
    
    public int getCode()
    {
        return code;
    }
    
    public long[] getFileIds()
    {
        return fileIds;
    }
    
}
