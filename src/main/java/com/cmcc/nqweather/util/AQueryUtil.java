/*
 * Wraps AQuery so that each ajax call also gets a timer. If no response has arrived after
 * delayMillis (20 seconds unless setTimeout changes it), run reports a timeout to the caller's
 * callback with a null result. The two flags make sure the caller gets either the timeout or the
 * response, not both.
 */
package com.cmcc.nqweather.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

/**
 * 
 * @ClassName AQueryUtil 
 * @Description 封装 androidquery框架，为 ajax 请求增加超时回调
 */
public class AQueryUtil extends AQuery implements Runnable{

	/**
	 * Bound to the Looper of the thread that constructs the instance, so that thread must have
	 * one.
	 */
	Handler mHandler = new Handler();
	AjaxCallback mAjaxCallback;
	boolean mIsTimeout;
	boolean mIsRemoveTimeout;
	private long delayMillis = 20000;
	
	public void setTimeout(long delayMillis) {
		this.delayMillis = delayMillis;
	}
	
	public AQueryUtil(View view) {
		super(view);
	}

	public AQueryUtil(Activity act, View root) {
		super(act, root);
	}

	public AQueryUtil(Activity act) {
		super(act);
	}

	public AQueryUtil(Context context) {
		super(context);
	}

	// 超时：若请求尚未返回，则以 timeout 状态回调
	@Override
	public void run() {
		mIsTimeout = true;
		if(!mIsRemoveTimeout && mAjaxCallback != null){
			AjaxStatus status = new AjaxStatus(0, "timeout");
	        mAjaxCallback.callback(null, null, status);
		}
	}
	
	@Override
	public <K> AQuery ajax(String url, Map<String, ?> params,Class<K> type, AjaxCallback<K> cb) {
		// Each instance tracks one pending request. A new call replaces the stored callback,
		// resets both flags and restarts the timer.
		mAjaxCallback = cb;
		mIsTimeout = false;
		mIsRemoveTimeout = false;
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, delayMillis);
		return super.ajax(url, params, type, new AjaxCallback<K>(){

			@Override
			public void callback(String url, K object, AjaxStatus status) {
				mHandler.removeCallbacks(this);
				// 已超时则不再转发结果
				if(!mIsTimeout){
					mIsRemoveTimeout = true;
					if(mAjaxCallback != null){
						mAjaxCallback.callback(url, object, status);
					}
				}
			}
		});
	}
}
