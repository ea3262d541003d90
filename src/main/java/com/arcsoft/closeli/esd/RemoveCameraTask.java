/*
 * Unregisters a camera on a background thread through the AsyncTask base. doInBackground calls
 * start, which asks PurchaseManager.deleteCamera and wraps the code with the srcId in a
 * RemoveCameraResult. onPostExecute passes that result to the callback unless the task was
 * cancelled or no callback was given.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;

public class RemoveCameraTask extends AsyncTask {

	public RemoveCameraTask(String srcId, IDeleteCameraCallback callback) {
		this.srcId = srcId;
		this.callback = callback;
	}

	private static final String TAG = "REMOVECAMERATASK";
	private final String srcId;

	private final IDeleteCameraCallback callback;

	protected RemoveCameraResult computeResult(Void... params) {
		return start();
	}

	protected void notifyCallback(RemoveCameraResult result) {
		if ((callback != null) && !isCancelled()) {
			callback.onDeleteEnd(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.computeResult();
	}

	@Override
	protected void onPostExecute(Object result) {
		notifyCallback((RemoveCameraResult) result);
	}

	public RemoveCameraResult start() {
		Log.d(TAG, String.format("start, id=[%s]", srcId));
		// An exception thrown below is logged and leaves the code at -1, so the caller still gets
		// a result.
		final RemoveCameraResult result = new RemoveCameraResult(-1, srcId);
		try {
			int ret = -1;
			// An empty or null srcId returns InvalidParams without contacting ESD.
			if (TextUtils.isEmpty(srcId)) {
				ret = ErrorDef.InvalidParams;
				Log.d(TAG, String.format("invalid srcId=[%s]", srcId));
				result.setCode(ret);
			} else {
				ret = PurchaseManager.getInstance().deleteCamera(srcId);
				Log.d(TAG, String.format("end, ret=[%s], id=[%s]", ret, srcId));
				result.setCode(ret);
			}
		} catch (Exception e) {
			Log.info(TAG, e, "RemoveCameraResult start error");
		}
		return result;
	}

	public interface IDeleteCameraCallback {
		public void onDeleteEnd(RemoveCameraResult result);
	}
}
