/*
 * Runs one translation round trip for a view. queryTranslateInfo writes an audit log and, when
 * online, sends the request through TranslateHelper. The helper's listener parses the XML reply
 * with TranslateResultParser, checks it, and posts a result or failure message to a Handler, whose
 * callback calls the view's onSuccess or onFail. changeTranlateMode flips the mode in
 * HandleBlackboard that the helper reads on the next request.
 */
package com.iflytek.viafly.webapp.translate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.util.LogUtil;
import com.iflytek.viafly.HandleBlackboard;
import com.iflytek.viafly.blc.BusinessResult;
import com.iflytek.viafly.blc.OnOperationResultListener;
import com.iflytek.viafly.log.WebAppLogController;
import com.iflytek.viafly.utils.IflyHelper;
import com.iflytek.yd.business.OperationInfo;

/**
 * 翻译页面presenter实现类
 */

public class TranslatePresenter {

	private final String TAG = "TranslatePresenter";

	private TranslateHelper mRequestHelper;

	/* 发消息标志 */
	private Handler mHandler;
	private final int MSG_TRANSLATE_RESULT = 1;
	private final int MSG_START_REQUESET = 2;
	private final int MSG_RESULT_FAIL = 3;

	private Context mContext;
	private IHomePageBrowserView mTranslateView;

	/* 解析请求结果类 */
	private TranslateResultParser mResultParser;
	/* 正在请求标志 */
	private boolean isRequesting;

	/**
	 * The Handler binds to the Looper of the constructing thread, so the presenter must be created
	 * on a thread with a Looper, and the view callbacks run on that thread.
	 */
	public TranslatePresenter(IHomePageBrowserView livingSerView, Context context) {
		mContext = context;
		mTranslateView = livingSerView;
		mRequestHelper = new TranslateHelper(mContext,
				mOperationResultListener);
		mHandler = new Handler(mHandlerCallback);
		mResultParser = new TranslateResultParser();
	}

	/**
	 * saveLog runs before handleRequest, so an audit entry is written even when the request is
	 * then skipped.
	 */
	public void queryTranslateInfo(String text) {
		DebugLog.d(TAG, "queryTranslateInfo");
		saveLog();
		handleRequest(text);
	}

	/* 审计日志控制器 */
	private WebAppLogController mAppLogController;

	private static final String DEFAULT_VER_NAME = "1.0.1001";
	private static final String DEFAULT_VER_CODE = "1001";
	private static final String DEFAULT_PKG_NAME = "com.iflytek.lingxiwebapp";
	private static final String DEFAULT_VER_CHANNEL = "27010005";
	private static final String DEFAULT_APPID = "YOUR_APP_ID";

	/**
	 * 保存审计日志
	 */
	private void saveLog() {

		try {

			// The controller is fetched once, from the application context, and reused on later
			// calls.
			if (mAppLogController == null) {
				mAppLogController = WebAppLogController.getInstance(mContext
						.getApplicationContext());
			}

			final String ORDER_CODE = "LX_100021";
			final long TIME_STAMP = System.currentTimeMillis();

			LogUtil.i("TranslatePresenter-LXLog", "saveLog5555, code is " + ORDER_CODE
					+ ", time is " + TIME_STAMP + " ,appId is " + DEFAULT_APPID
					+ " ,packageName is " + DEFAULT_PKG_NAME
					+ " ,versionName is " + DEFAULT_VER_NAME
					+ " ,versionCode is " + DEFAULT_VER_CODE + " ,uid is "
					+ " ,channel is " + DEFAULT_VER_CHANNEL);

			mAppLogController.setLogBlcAid(DEFAULT_APPID);
			mAppLogController.setLogBlcPackageName(DEFAULT_PKG_NAME);
			mAppLogController.setLogBlcVersion(DEFAULT_VER_NAME,
					DEFAULT_VER_CODE);
			mAppLogController.setLogBlcUid("");
			mAppLogController.setLogBlcDownloadFrom(DEFAULT_VER_CHANNEL);
			// The nested try logs a failure in the audit append on its own; appendOpLog takes the
			// id returned by appendMobileCpaLog and is skipped if that call throws.
			try {
				String id = mAppLogController.appendMobileCpaLog(ORDER_CODE,
						TIME_STAMP);
				LogUtil.i("TranslatePresenter-LXLog", "onGetAuditId id = " + id);
				mAppLogController.appendOpLog(ORDER_CODE, TIME_STAMP, id);
			} catch (Exception e) {
				DebugLog.e("TranslatePresenter-LXLog", "", e);
			}
		} catch (Exception e) {
			Log.w("TranslatePresenter-LXLog", "saveLog error", e);
		}

	}

	private void handleRequest(String text) {
		if (isRequesting) {
			DebugLog.d(TAG, "正在请求接口");
			return;
		}
		DebugLog.d(TAG, "开始请求接口前检查");
		// Offline requests are not sent; a failure is reported to the view.
		if (IflyHelper.isConnectNetwork(mContext)) {
			mRequestHelper.requestTranslate(text);
		} else {
			DebugLog.d(TAG, "无网络，结束");
			isRequesting = false;
			sendFailInfo();
			return;
		}
	}

	/**
	 * 通知更新UI
	 * 
	 * @param data
	 */
	private void sendDataUpdate(TranslateData data) {
		// Posting through the Handler moves delivery from the listener's thread onto the Handler's
		// thread.
		Message message = Message.obtain();
		message.what = MSG_TRANSLATE_RESULT;
		message.obj = data;
		mHandler.sendMessage(message);
	}

	private void sendFailInfo() {
		mHandler.sendEmptyMessage(MSG_RESULT_FAIL);
	}

	/**
	 * 校验翻译数据
	 * 
	 * @param data
	 * @return 原文和译文均不为空时返回true
	 */
	private boolean checkResult(TranslateData data) {
		DebugLog.d(TAG, "校验翻译数据");
		boolean resultFlag = false;
		// Both fields must be non-empty, so a reply with original text but an empty translation
		// fails the check.
		if (data != null && !TextUtils.isEmpty(data.getOriginal())
				&& !TextUtils.isEmpty(data.getTranslated())) {
			resultFlag = true;
			DebugLog.d(TAG, "校验通过");
		} else {
			resultFlag = false;
			DebugLog.d(TAG, "校验失败");
		}
		return resultFlag;
	}

	private OnOperationResultListener mOperationResultListener = new OnOperationResultListener() {

		@Override
		public void onResult(int errNo, OperationInfo opInfo, long requestId,
				int flag) {
			DebugLog.d(TAG, "onResult:" + opInfo);

			// Only errNo 0 with non-null info counts as success, and the cast assumes the info is
			// a BusinessResult. Every branch posts exactly one message, so the view gets one
			// callback per result.
			if (opInfo != null && errNo == 0) {
				String response = ((BusinessResult) opInfo).getXmlResult();
				DebugLog.d(TAG, "onresult response :" + response);
				if (!TextUtils.isEmpty(response)) {
					// 过滤和清洗 response 数据
					TranslateData data = mResultParser.filterResult(response);
					if (checkResult(data)) {
						sendDataUpdate(data);
					} else {
						sendFailInfo();
						DebugLog.d(TAG, "parser result fail");
					}
				} else {
					sendFailInfo();
					DebugLog.d(TAG, "response is null:" + errNo);
				}
			} else {
				sendFailInfo();
				DebugLog.d(TAG, "接口请求失败" + errNo);
			}
		}
	};

	private Handler.Callback mHandlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TRANSLATE_RESULT:
				if (msg.obj != null && msg.obj instanceof TranslateData) {
					if (mTranslateView != null) {
						mTranslateView.onSuccess((TranslateData) msg.obj);
					}
				}
				break;
			case MSG_START_REQUESET:
				DebugLog.d(TAG, "开始调用接口");
				break;
			case MSG_RESULT_FAIL:
				if (mTranslateView != null) {
					mTranslateView.onFail();
				}
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run as well, which does nothing here
			// because the Handler is not subclassed.
			return false;
		}
	};

	/**
	 * CnToEn becomes EnToCn and any other stored mode becomes CnToEn. A null mode stays null, and
	 * the next request then defaults to CnToEn.
	 */
	public void changeTranlateMode() {
		TranslateMode mode = HandleBlackboard.getTranslateMode();
		if (mode != null) {
			if (TranslateMode.CnToEn.equals(mode)) {
				mode = TranslateMode.EnToCn;
			} else {
				mode = TranslateMode.CnToEn;
			}
		}

		DebugLog.d(TAG, "changeTranlateMode mode " + mode);

		HandleBlackboard.setTranslateMode(mode);
	}

}
