/*
 * Pages through the event timeline on a camera's SD card and streams each page to a callback.
 * fetchEvents opens a TCP proxy from TcpBufferManager and loops: it requests a page at the current
 * cursor, wraps the entries as SDCardEventInfo and hands them to publishProgress, then moves the
 * cursor to the llStartTime of the last entry. onProgressUpdate passes each page to
 * onReceivedData. onPostExecute reports the Boolean result through onCompleted unless the task was
 * cancelled, and cancelling also clears the callback.
 */
package com.arcsoft.closeli.sdcard;

import android.content.Context;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.fullrelay.TcpBufferManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.SDCardEventInfo;
import com.arcsoft.fullrelayjni.TimelineDef;

import java.util.ArrayList;
import java.util.List;

public class GetSDCardEventListTask extends AsyncTask {
	
	private final static String TAG = "GetSDCardEventListTask";
	private TcpBufferManager.ITcpBufferWrapper tcpWrapper;
	
	private Context context;
	private CameraInfo cameraInfo;
	private GetSDCardEventListCallback callback;
	
	/**
	 * Built once in the constructor and reused for every request, and only llLastTime changes
	 * between pages.
	 */
	private TimelineDef.InTimeLineParam timelineParam = null;
	
	
	public GetSDCardEventListTask(Context context, CameraInfo cameraInfo, long llStartTime, long llEndTime
								, int nPageSize, long ulChannelID, GetSDCardEventListCallback cbk) {
		this.context = context;
		this.cameraInfo = cameraInfo;
		this.callback = cbk;
		
		timelineParam = new TimelineDef.InTimeLineParam();
		// A zero or negative page size falls back to 1000.
		if (nPageSize > 0) {
			timelineParam.llPageSize = nPageSize;
		} else {
			timelineParam.llPageSize = 1000;
		}
		timelineParam.szDeviveID = cameraInfo.getSrcId();
		timelineParam.llStartTime = llStartTime;
		timelineParam.llEndTime = llEndTime;
		timelineParam.ulChannelID = ulChannelID;
		
	}
	
	
	private void logEventResult(TimelineDef.OutTimeLineParam result) {
		if (result != null) {
			StringBuilder strLog = new StringBuilder();
			strLog.append("GetTimelineEventResult: ");
	        strLog.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ", 
	        		result.szDeviveID, result.llStartTime, result.llEndTime, result.llPageSize, result.bHasMore));
	        if(result.eventInfo != null) {
	        	strLog.append(String.format("EventInfoSize=[%s]; ", result.eventInfo.length));
	        }
	        Log.d(TAG, strLog.toString());
		}
	}
	
	
	@Override
	protected void onPreExecute() {
		Log.d(TAG, String.format("onPreExecute, srcId=[%s]", this.cameraInfo.getSrcId()));
	}
	
	
	protected Boolean fetchEvents(Void... params) {
		Log.d(TAG, String.format("doInBackground start, srcId=[%s]", this.cameraInfo.getSrcId()));
		
		if (this.callback != null) {
		
			this.tcpWrapper = TcpBufferManager.getTcpProxy(this.context, this.cameraInfo);
			// The cursor starts at the end of the requested range.
			long lastEventId = this.timelineParam.llEndTime;
			TimelineDef.InTimeLineParam inParam = this.timelineParam;
			
			while (!isCancelled()) {
				Log.d(TAG, String.format("LastEventId=[%s]", lastEventId));
				inParam.llLastTime = lastEventId;
				TimelineDef.OutTimeLineParam outParam = new TimelineDef.OutTimeLineParam();
				int nResultCode = this.tcpWrapper.getTimelineEventList(inParam, outParam);
				Log.d(TAG, "result : " + nResultCode);
				
				// A cancellation during the request counts as failure even if the request returned
				// 0.
				if (!isCancelled() && nResultCode == 0) {
					List rList = new ArrayList<SDCardEventInfo>();
					int nEventCount = (outParam.eventInfo == null) ? 0 : outParam.eventInfo.length;
					
					for (int i=0; i<nEventCount; i++) {
						rList.add(new SDCardEventInfo(outParam.eventInfo[i], inParam.ulChannelID, outParam.szDownloadServer));
					}
					
					// The page is published even when empty, so the callback may receive an empty
					// list before completion.
					this.publishProgress(new List[]{rList});
					
					logEventResult(outParam);
					
					// The fetch ends as a success when this was the last page or the callback
					// declines more pages, and the proxy is closed before returning.
					if (!outParam.bHasMore || !this.callback.isContinue()) {
						this.tcpWrapper.close(false);
						return true;
					}
					// An empty page would leave the cursor unchanged and repeat the same request,
					// so it also ends the fetch as a success.
					if (outParam.eventInfo == null || outParam.eventInfo.length == 0) {
						this.tcpWrapper.close(false);
						return true;
					} else {
						lastEventId = outParam.eventInfo[outParam.eventInfo.length - 1].llStartTime;
					}
				} else {
					// A non-zero result code or cancellation ends the loop, after which the proxy
					// is closed and false is returned.
					break;
				}
			}
			
			if (this.tcpWrapper != null) {
				this.tcpWrapper.close(false);
			}

			Log.d(TAG, String.format("doInBackground end, srcId=[%s]", this.cameraInfo.getSrcId()));
			return false;
		
		} else {
			Log.d(TAG, "No callback to receive data.");
		}
		
		return false;
	}
	
	
	protected void deliverEvents(final List<SDCardEventInfo>... progress) {
		List<SDCardEventInfo> events = progress[0];
		this.callback.onReceivedData(events);
	}
	
	
	protected void handleCompletion(Boolean result) {
		Log.d(TAG, String.format("onPostExecute, srcId=[%s]", this.cameraInfo.getSrcId()));
		
		// Skipped after cancellation, so onCompleted is never called for a cancelled task.
		if (this.isCancelled()) {
			Log.d(TAG, String.format("onPostExecute, task is cancelled, srcId=[%s]", this.cameraInfo.getSrcId()));
			return;
		}
		
		if (this.callback != null) {
			this.callback.onCompleted(result);
		}
	}
	
	
	@Override
	protected void onCancelled() {
		Log.d(TAG, String.format("onCancelled, srcId=[%s]", this.cameraInfo.getSrcId()));
		// With the callback cleared, a fetch that has not yet begun returns false without opening
		// a proxy.
		this.callback = null;
	}
	
	
	/**
	 * The untyped hooks below only cast and forward to the typed helpers above.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return fetchEvents((Void[])params);
	}
	
	
	@Override
	protected void onPostExecute(Object result) {
		handleCompletion((Boolean) result);
	}
	
	
	@Override
	protected void onProgressUpdate(Object... progress) {
		deliverEvents((List<SDCardEventInfo>[])progress);
	}
	
	
	
	/**
	 * Receives each page of events and the final success flag, and is asked after every page
	 * whether to fetch the next one.
	 */
	public static interface GetSDCardEventListCallback {
		void onReceivedData(List<SDCardEventInfo> events);
		void onCompleted(boolean success);
		// return true to continue next fetch, otherwise to stop fetch.
		boolean isContinue();
	}



}
