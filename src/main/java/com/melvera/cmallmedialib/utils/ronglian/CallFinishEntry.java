/*
 * Plain mutable record of one ended call: both parties, whether it was incoming, a status code,
 * start and end times and the SDK call type. Fields are public and set directly, and toString
 * renders them for logging.
 */
package com.melvera.cmallmedialib.utils.ronglian;

import com.yuntongxun.ecsdk.ECVoIPCallManager;

/**
 * <p>Title: CallFinishEntry.java</p>
 */
public class CallFinishEntry {
    public final static int STATE_100 = 100;
    public final static int STATE_101 = 101;
    public final static int STATE_102 = 102;
    public final static int STATE_201 = 201;
    public final static int STATE_202 = 202;

    public String self;
    public String remote;
    public boolean isComingCall;
    public int status;
    public long startTime;
    public long endTime;
    public ECVoIPCallManager.CallType callType;

    @Override
    public String toString() {
        // Prints self and remote in quotes and the other fields raw, so a null party shows as
        // 'null'.
        final StringBuffer sb = new StringBuffer("CallFinishEntry{");
        sb.append("self='").append(self).append('\'');
        sb.append(", remote='").append(remote).append('\'');
        sb.append(", isComingCall=").append(isComingCall);
        sb.append(", status=").append(status);
        sb.append(", startTime=").append(startTime);
        sb.append(", endTime=").append(endTime);
        sb.append(", callType=").append(callType);
        sb.append('}');
        return sb.toString();
    }
}
