/*
 * Runs the same paged fetch as the event task, but for recorded sections. fetchSections calls
 * getTimeLineSectionList through a TCP proxy from TcpBufferManager, wraps each entry as
 * SDCardSectionInfo with the channel and download server, and publishes every page. The cursor
 * starts at llEndTime and moves to the llStartTime of the last section received. The loop returns
 * true on the last page, an empty page or a declining callback, and false on an error code or
 * cancellation.
 */
package com.arcsoft.closeli.sdcard;

import android.content.Context;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.fullrelay.TcpBufferManager;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.SDCardSectionInfo;
import com.arcsoft.fullrelayjni.TimelineDef;

import java.util.ArrayList;
import java.util.List;

public class GetSDCardSectionListTask extends AsyncTask {
	private final static String TAG = "GetSDCardSectionListTask";
	private TcpBufferManager.ITcpBufferWrapper tcpWrapper;
	
	private Context context;
	private CameraInfo cameraInfo;
	private GetSDCardSectionListCallback callback;
	
	private TimelineDef.InTimeLineParam timelineParam = null;
	
	public GetSDCardSectionListTask(Context context, CameraInfo cameraInfo, long llStartTime, long llEndTime
								, int nPageSize, long ulChannelID, GetSDCardSectionListCallback cbk) {
		
		this.context = context;
		this.cameraInfo = cameraInfo;
		this.callback = cbk;
		
		timelineParam = new TimelineDef.InTimeLineParam();
		timelineParam.szDeviveID = cameraInfo.getSrcId();
		timelineParam.llStartTime = llStartTime;
		timelineParam.llEndTime = llEndTime;
		timelineParam.ulChannelID = ulChannelID;
		// The page size defaults to 1000 when the caller passes zero or a negative value.
		if (nPageSize > 0) {
			timelineParam.llPageSize = nPageSize;
		} else {
			timelineParam.llPageSize = 1000;
		}
	}
	
	private void logSectionResult(TimelineDef.OutTimeLineParam result) {
		if (result != null) {
			StringBuilder strLog = new StringBuilder();
			strLog.append("GetTimelineSectionResult: ");
	        strLog.append(String.format("DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ", 
	        		result.szDeviveID, result.llStartTime, result.llEndTime, result.llPageSize, result.bHasMore));
	        if (result.sectionInfo != null) {
	        	strLog.append(String.format("SectionInfoSize=[%s]; ", result.sectionInfo.length));
	        }
	        Log.d(TAG, strLog.toString());
		}
	}
	
	@Override
	protected void onPreExecute() {
		Log.d(TAG, String.format("onPreExecute, srcId=[%s]", this.cameraInfo.getSrcId()));
	}
	
	protected Boolean fetchSections(Void... params) {
		Log.d(TAG, String.format("doInBackground start, srcId=[%s]", this.cameraInfo.getSrcId()));
		// Without a callback nothing is fetched and the task reports false.
		if(this.callback != null) {
			this.tcpWrapper = TcpBufferManager.getTcpProxy(this.context, this.cameraInfo);
			
			long lastSectionId = this.timelineParam.llEndTime;
			TimelineDef.InTimeLineParam inParam = this.timelineParam;
			while (!isCancelled()) {
				Log.d(TAG, String.format("LastSectionId=[%s]", lastSectionId));
				// Only the cursor field of the shared parameter object changes per request.
				inParam.llLastTime = lastSectionId;
				TimelineDef.OutTimeLineParam outParam = new TimelineDef.OutTimeLineParam();
				int nResultCode = this.tcpWrapper.getTimeLineSectionList(inParam, outParam);
				
				if (!isCancelled() && nResultCode == 0) {
					List rList = new ArrayList<SDCardSectionInfo>();
					int nSectionCount = (outParam.sectionInfo == null) ? 0 : outParam.sectionInfo.length;
					
					for(int i=0; i<nSectionCount; i++) {
						rList.add(new SDCardSectionInfo(outParam.sectionInfo[i], inParam.ulChannelID, outParam.szDownloadServer));
					}
					
					this.publishProgress(new List[]{rList});
					
					logSectionResult(outParam);
					// Either no more pages remain or isContinue returned false, and this page has
					// already been published.
					if (!outParam.bHasMore || !this.callback.isContinue()) {
						this.tcpWrapper.close(false);
						return true;
					}
					// Stopping on an empty page prevents repeating the request with an unchanged
					// cursor.
					if (outParam.sectionInfo == null || outParam.sectionInfo.length == 0) {
						this.tcpWrapper.close(false);
						return true;
					} else {
						lastSectionId = outParam.sectionInfo[outParam.sectionInfo.length - 1].llStartTime;
					}
				} else {
					break;
				}
			}
			// Reached only after an error code or cancellation, and the method then returns false.
			this.tcpWrapper.close(false);
			
			Log.d(TAG, String.format("doInBackground end, srcId=[%s]", this.cameraInfo.getSrcId()));
			return false;
		} else {
			Log.d(TAG, "No callback to receive data.");
		}
		return false;
	}
	
	
	protected void deliverSections(final List<SDCardSectionInfo>... progress) {
		List<SDCardSectionInfo> sections = progress[0];
		this.callback.onReceivedData(sections);
	}
	
	protected void handleCompletion(Boolean result) {
		Log.d(TAG, String.format("onPostExecute, srcId=[%s]", this.cameraInfo.getSrcId()));
		
		// A cancelled task reports nothing, even if the fetch itself finished.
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
		this.callback = null;
	}
	@Override
	protected Object doInBackground(Object... params) {
		return fetchSections((Void[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		handleCompletion((Boolean)result);
	}
	/**
	 * Expects the one-element List array built in fetchSections and delivers its first list.
	 */
	@Override
	protected void onProgressUpdate(Object... progress) {
		deliverSections((List<SDCardSectionInfo>[])progress);
	}
	
	/**
	 * isContinue is checked after each published page, and returning false ends the fetch as a
	 * success.
	 */
	public static interface GetSDCardSectionListCallback {
		void onReceivedData(List<SDCardSectionInfo> sections);
		void onCompleted(boolean success);
		boolean isContinue();
	}
}
