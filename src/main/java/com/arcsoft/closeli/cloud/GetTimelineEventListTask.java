/*
 * Fetches a camera's timeline events from the cloud for a time range and channel, page by page, on
 * a background thread. The constructor builds one InTimeLineParam, and doInBackground reuses it,
 * setting llLastTime before each getTimelineEventListV1 call: first to the range end, then to the
 * start time of the last event received. Each page becomes a list of TimelineEventInfo that
 * publishProgress delivers to onReceivedData, even when the list is empty. The loop returns true
 * when no more data is reported or the callback asks to stop, and false on a non-zero result or
 * cancellation; onCancelled clears the callback.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;

import java.util.ArrayList;
import java.util.List;

// --------------------------------------------------
// 功能：获取Timeline
// --------------------------------------------------
public class GetTimelineEventListTask extends AsyncTask<Void, List<TimelineEventInfo>, Boolean> {
	/**
	 * callback
	 */
	public interface GetTimelineEventListCallback {
		public boolean isContinue();

		public void onCompleted(boolean result);

		public void onReceivedData(List<TimelineEventInfo> timelineItems);
	}

	private final String TAG = "GETTIMELINEEVENTLISTTASK";
	private CameraInfo _cameraInfo = null;
	private GetTimelineEventListCallback _callback = null;
	/**
	 * The request parameters are built once in the constructor; only llLastTime, the paging
	 * cursor, is overwritten on each request.
	 */
	private LecamCloudDef.InTimeLineParam inTimeLineParam = null;

	public GetTimelineEventListTask(CameraInfo cameraInfo, long llStartTime,
			long llEndTime, int pageSize, long ulChannelID,
			GetTimelineEventListCallback callback) {
		this._cameraInfo = cameraInfo;
		this._callback = callback;
		inTimeLineParam = new LecamCloudDef.InTimeLineParam();
		// A non-positive page size falls back to 1000, so both 0 and -5 request 1000 events per
		// page.
		if (pageSize > 0) {
			inTimeLineParam.llPageSize = pageSize;
		} else {
			inTimeLineParam.llPageSize = 1000;
		}

		inTimeLineParam.szDeviveID = cameraInfo.getSrcId();
		inTimeLineParam.llStartTime = llStartTime;
		inTimeLineParam.llEndTime = llEndTime;
		inTimeLineParam.ulChannelID = ulChannelID;
		inTimeLineParam.https = true;
	}

	/**
	 * Logs a one-line summary of a non-null response, and adds the event count only when the event
	 * array exists.
	 */
	private void logTimelineResult(LecamCloudDef.OutTimeLineParam param) {
		if (param != null) {

			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("GetTimelineEventResult: ");
			sBuilder.append(String.format(
					"DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ", 
					param.szDeviveID, param.llStartTime, param.llEndTime, param.llPageSize, param.bHasMore));
			if (param.eventInfo != null) {
				sBuilder.append(String.format("EventInfoSize=[%s]; ",
						param.eventInfo.length));
			}

			Log.d(TAG, sBuilder.toString());
		}
	}

	@Override
	protected Boolean doInBackground(Void... unused) {
		Log.d(TAG, String.format("doInBackground start, srcId=[%s]",
				_cameraInfo.getSrcId()));
		if (_callback == null) {
			Log.d(TAG, "No callback to receive data.");
			return false;
		}

		LecamCloudDef.InTimeLineParam inParam = inTimeLineParam;
		// The cursor starts at the range end, and after each page it is replaced by the start time
		// of that page's last event.
		long szNextEndEventId = inTimeLineParam.llEndTime;
		while (!isCancelled()) {
			Log.d(TAG, String.format("LastEventId=[%s]", szNextEndEventId));

			LecamCloudDef.OutTimeLineParam param = new LecamCloudDef.OutTimeLineParam();
			inParam.llLastTime = szNextEndEventId;

			int result = LecamCloudAPI.getInstance()
					.getTimelineEventListV1(inParam, param,
							_cameraInfo.getRegion());
			Log.d("GETTIMELINEEVENTLISTTASK", "result : " + result);
			// A non-zero SDK result or a cancellation leaves the loop without publishing this
			// response, which leads to a false return.
			if (isCancelled() || result != 0) {
				break;
			}

			java.util.List<TimelineEventInfo> list = new ArrayList<TimelineEventInfo>();
			int length = (param.eventInfo == null) ? 0 : param.eventInfo.length;
			for (int i = 0; i < length; ++i) {
				
				
				TimelineEventInfo timelineEventInfo = new TimelineEventInfo(
						param.eventInfo[i], inParam.ulChannelID, param.szDownloadServer);
				
				list.add(timelineEventInfo);
			}

			// An empty list is still published when the response carries no events.
			publishProgress(list);
			logTimelineResult(param);

			// there are still more data, continue loading.
			if (param.bHasMore && _callback.isContinue()) {
				// If more data is claimed but eventInfo is null or empty, there is no cursor, so
				// loading stops with success.
				if (param.eventInfo == null || param.eventInfo.length == 0) {
					return true;
				}

				szNextEndEventId = param.eventInfo[param.eventInfo.length - 1].llStartTime; // 本次最后一个事件的开始时间作为下一次请求的起点
			} else {
				// stop to load data
				return true;
			}
		}

		Log.d(TAG, String.format(
				"doInBackground end, srcId=[%s]",
				_cameraInfo.getSrcId()));
		// Reached only when the loop ends through cancellation or a failed request, so false means
		// loading did not finish.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.d(TAG,
				String.format("onPostExecute, srcId=[%s]",
						_cameraInfo.getSrcId()));
		// A cancelled task skips onCompleted; otherwise the callback receives the doInBackground
		// result.
		if (isCancelled()) {
			Log.d(
					TAG,
					String.format("onPostExecute, task is cancelled, srcId=[%s]",
							_cameraInfo.getSrcId()));
		} else {
			if (_callback != null) {
				_callback.onCompleted(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG, String.format("onPreExecute, srcId=[%s]",
				_cameraInfo.getSrcId()));
	}

	@Override
	protected void onProgressUpdate(List<TimelineEventInfo>... values) {
		// Forwards the single published page and relies on _callback being set, which
		// doInBackground checks before publishing anything.
		_callback.onReceivedData(values[0]);
	}

	@Override
	protected void onCancelled() {
		Log.d(TAG, String.format("onCancelled, srcId=[%s]",
				_cameraInfo.getSrcId()));
		// Clears the callback so the task no longer holds a reference to it after cancellation.
		_callback = null;
	}
}
