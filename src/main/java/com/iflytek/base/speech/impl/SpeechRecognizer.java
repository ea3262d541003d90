/*
 * Drives one speech-recognition session at a time: a recorder feeds PCM frames, a VAD worker
 * analyses them and forwards the detector output to the MSC recognizer, and the recognizer's
 * results or errors become listener callbacks. Three threads cooperate: a handler thread that
 * builds the engines and receives MSC callbacks, a recognizer thread that runs start, stop and
 * abort commands one at a time from a blocking queue, and a VAD thread that consumes audio. A
 * state machine guarded by setStatus gates each step. A per-session time token keeps late outcomes
 * from reaching a newer session. Most public methods first block until the engines are built.
 */
package com.iflytek.base.speech.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.iflytek.base.recorder.PcmRecordListener;
import com.iflytek.base.recorder.PcmRecorder;
import com.iflytek.base.speech.config.AsrMscConfig;
import com.iflytek.base.speech.config.ResultsAnalyser;
import com.iflytek.base.speech.interfaces.IRecognizerListener;
import com.iflytek.base.speech.interfaces.IResultsAnalyser;
import com.iflytek.base.speech.interfaces.ISpeechLogListener;
import com.iflytek.base.speech.interfaces.ISpeechRecognizer;
import com.iflytek.base.speech.interfaces.RecognizerListener;
import com.iflytek.base.speech.interfaces.RecognizerResult;
import com.iflytek.yd.base.BaseThread;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.log.LoggingTime;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.MscType;
import com.iflytek.yd.speech.vad.VadCheck;
import com.iflytek.yd.speech.vad.VadData;
import com.iflytek.yd.speech.vad.VadFileLog;
import com.iflytek.yd.system.ConnectionManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class SpeechRecognizer implements PcmRecordListener, ISpeechRecognizer {

	private static final String TAG = "SPEECH_" + SpeechRecognizer.class.getSimpleName();

	/**
	 * Shared singleton; getInstance returns null until createInstance has run.
	 */
	private static SpeechRecognizer	mInstance		= null;
	private ISpeechLogListener		mLogListener;

	// 录音
	private PcmRecorder				mPcmRecorder;
	/**
	 * Optional second listener set through beginRecognize; it gets volume, begin-of-speech, raw
	 * JSON results and errors directly, without the session token check.
	 */
	private RecognizerListener		mRecognizerListener;
	/**
	 * Changed only through setStatus, which enforces the allowed transitions, but read without
	 * locking from the recorder and VAD threads.
	 */
	private RecoStatus				mStatus			= RecoStatus.Idle;

	private Context					mContext;
	/**
	 * Created on the handler thread in onMsgInitAllEngine; null until waitAllEngineInit has
	 * returned.
	 */
	private IMscRecognizer			mMsc;
	private AsrMscConfig			mMscAsrConfig;
	private VadCheck				mVadCheck;
	private VADThread				mVadThread;
	/**
	 * One-shot listener for understandText; cleared after onSearchResult delivers, or by
	 * abortRecognize.
	 */
	private IRecognizerListener		mSearchListener;
	private IRecognizerListener		mUploadListener;
	private RecognizerThread		mRecognizerThread;
	private IResultsAnalyser		mResultsAnalyser;

	// 控制引参数
	private int						mCurrentEngineType	= 0;
	/**
	 * Errors recorded during a session and reset in onStartReco after the busy check; with no
	 * results, onSelfFinishCallback reports the MSC one first, then this one.
	 */
	private int						mCurrentAitalkError	= 0;
	private int						mCurrentMscError	= 0;
	/**
	 * Incremented at each accepted start and passed to the MSC session; onSelfFinishCallback
	 * delivers only when the token it is given matches.
	 */
	private int						mCurrentTimeToken	= 0;
	/**
	 * Set true by stopRecognize and false by startRecognize; autoStopRecognize leaves it alone, so
	 * stops from VAD or the timeout after a start report 0 to notifyRecordStop.
	 */
	private boolean					mCurrentManulStop	= false;
	/**
	 * Listener of the running session; set in onStartReco, cleared by a user abort and at the end
	 * of onSelfFinishCallback, and the identity that stop and abort messages must match.
	 */
	private IRecognizerListener		mCurrentListener;
	/**
	 * Final session results; partial results are not stored here, the final MSC result replaces
	 * the list, and onSelfFinishCallback copies it.
	 */
	private List<RecognizerResult>	mCurrentResult		= new ArrayList<RecognizerResult>();

	private Looper					mMessageLooper;
	private MessageHandler			mMessageHandler;

	/**
	 * Carried in arg1 of abort messages; Message.arg1 defaults to 0, so aborts posted by
	 * abortRecognize count as user aborts.
	 */
	private static final int		SPEECH_USER_ABORT	= 0;
	private static final int		SPEECH_SELF_ABORT	= 1;

	// 消息
	private static final int		MSG_SPEECH_START	= 1;
	private static final int		MSG_SPEECH_STOP		= 2;
	private static final int		MSG_SPEECH_ABORT	= 3;

	/**
	 * Callback codes handled by MessageHandler on the handler thread.
	 */
	private static final int		MSG_CALLBACK_END_SPEECH			= 17;
	private static final int		MSG_CALLBACK_BEGIN_SPEECH		= 18;
	private static final int		MSG_CALLBACK_INIT_WORK_THREAD	= 10;
	private static final int		MSG_CALLBACK_MSC_ERROR			= 11;
	private static final int		MSG_CALLBACK_MSC_RESULT			= 12;
	private static final int		MSG_CALLBACK_MSC_PART_RESULT	= 13;

	/**
	 * Allowed moves in setStatus: Idle, BeginRecord, Recording, EndRecord, WaitResult in that
	 * order, and back to Idle from any state except Recording.
	 */
	private enum RecoStatus {
		Idle, BeginRecord, Recording, EndRecord, WaitResult
	}

	private SpeechRecognizer(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls create one instance; later calls ignore the context
	 * and return the existing one.
	 */
	public static synchronized SpeechRecognizer createInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SpeechRecognizer(context);
		}
		return mInstance;
	}

	public static SpeechRecognizer getInstance() {
		return mInstance;
	}

	/**
	 * isRecognizing ignores its argument, so this only checks the state.
	 */
	public boolean isRuning() {
		return isRecognizing(mListener);
	}

	/**
	 * Drops queued commands and stops the recognizer thread, releases VAD and MSC, releases the
	 * recorder, then quits the handler looper and stops the VAD thread. Every object used here is
	 * created in onMsgInitAllEngine, so calling this before initialization throws
	 * NullPointerException.
	 */
	public void destory() {
		mRecognizerThread.clear();
		mRecognizerThread.stop(0);
		mVadCheck.uninitialize();
		MscFactory.releaseMscRecognizer();

		if (mPcmRecorder != null) {
			mPcmRecorder.release();
			mPcmRecorder = null;
		}
		mMessageLooper.quit();
		mVadThread.stop(0);
		mMessageHandler = null;
	}

	public void setSpeechLogListener(ISpeechLogListener listener) {
		mLogListener = listener;
	}

	/**
	 * Blocks the caller until the engines exist, so later calls skip the wait.
	 */
	public void syncInit() {
		waitAllEngineInit();
	}

	/**
	 * Only queues the start; onStartReco runs later on the recognizer thread and reports any
	 * refusal through the listener's onError.
	 */
	public void startRecognize(Intent intent, IRecognizerListener listener) {
		waitAllEngineInit();
		Message msg = new Message();
		msg.what = MSG_SPEECH_START;
		msg.obj = new SpeechRecognizeArgs(intent, listener);
		mRecognizerThread.postMessage(msg);
		mCurrentManulStop = false;
	}

	/**
	 * Uses the no-op mListener as the session listener, so stopRecognizing and cancleRecognize,
	 * which pass the same object, match the identity check in onStopReco and onAbortReco; the
	 * caller's listener is served through mRecognizerListener.
	 */
	public void beginRecognize(Intent intent, RecognizerListener listener) {
		IRecognizerListener newListener = mListener;
		mRecognizerListener = listener;
		startRecognize(intent, newListener);
	}

	/**
	 * Marks the stop as manual before queueing, so onStopReco reports notifyRecordStop(1).
	 */
	public void stopRecognize(IRecognizerListener listener) {
		waitAllEngineInit();
		Message msg = new Message();
		msg.what = MSG_SPEECH_STOP;
		msg.obj = listener;
		mCurrentManulStop = true;
		mRecognizerThread.postMessage(msg);
	}

	public void stopRecognizing() {
		IRecognizerListener newListener = mListener;
		stopRecognize(newListener);
	}

	/**
	 * Posts a user abort with mListener, ending a session started by beginRecognize; no result
	 * reaches the session listener.
	 */
	public void cancleRecognize() {
		IRecognizerListener newListener = mListener;
		abortRecognize(newListener);
	}

	/**
	 * Queues a user abort and drops any pending understandText listener at once, so its search
	 * result is not delivered.
	 */
	public void abortRecognize(IRecognizerListener listener) {
		waitAllEngineInit();
		Message msg = new Message();
		msg.what = MSG_SPEECH_ABORT;
		msg.obj = listener;
		mRecognizerThread.postMessage(msg);
		if (null != mSearchListener) {
			LoggingTime.d(TAG, "abortRecognize will clean SERCH");
			mSearchListener = null;
		}
	}

	/**
	 * Sends a text query to MSC instead of audio; the answer arrives asynchronously in
	 * mMscListener.onSearchResult. Without network the listener gets 800008 immediately, and while
	 * MSC is not idle it gets 800009; in both cases no search starts.
	 */
	public void understandText(Intent intent, IRecognizerListener listener) {
		waitAllEngineInit();
		String webScene = "";
		String searchText = "";
		String searchEntry = null;
		String mscAction = null;
		if (null != intent) {
			webScene = intent.getStringExtra("web_scene");
			searchText = intent.getStringExtra("search_text");
			searchEntry = intent.getStringExtra("search_entry");
			mscAction = intent.getStringExtra("web_action");
			mMscAsrConfig.setSearchEntry(searchEntry);
		}

		ConnectionManager conn = new ConnectionManager(mContext);
		boolean networkConnected = conn.isNetworkConnected();
		if (!networkConnected) {
			if (null != listener) {
				listener.onSearchResults(null, 800008);
			}
		} else if (mMsc.isIdle()) {
			mSearchListener = listener;
			mResultsAnalyser.setMscFocus(webScene);
			mMscAsrConfig.setMscAction(mscAction);
			mMsc.searchText(webScene, searchText);
		} else {
			if (null != listener) {
				listener.onSearchResults(null, 800009);
			}
		}
	}

	/**
	 * True only in BeginRecord or Recording, so EndRecord and WaitResult already count as not
	 * recognizing.
	 */
	public boolean isRecognizing(IRecognizerListener listener) {
		waitAllEngineInit();
		return (RecoStatus.BeginRecord == mStatus || RecoStatus.Recording == mStatus);
	}

	/**
	 * On first use creates the handler thread at priority 5 and queues the init message, then
	 * polls every 50 ms until the handler has run onMsgInitAllEngine. Synchronized so concurrent
	 * callers create a single handler thread and all wait on the same initialization.
	 */
	private synchronized void waitAllEngineInit() {
		if (mMessageHandler == null) {
			Logging.d(TAG, "waitAllEngineInit create ");
			HandlerThread msgThread = new HandlerThread("RecognizerMessageThread", 5);
			msgThread.start();

			mMessageLooper = msgThread.getLooper();
			mMessageHandler = new MessageHandler(mMessageLooper);
			// First message on the new looper, so engine creation runs before any MSC callback can
			// be handled.
			mMessageHandler.sendEmptyMessage(MSG_CALLBACK_INIT_WORK_THREAD);
		}

		if (!mMessageHandler.isInitedAllEngine()) {
			LoggingTime.d(TAG, "waitAllEngineInit __begin__");
			while (!mMessageHandler.isInitedAllEngine()) {
				SystemClock.sleep(50);
			}
			LoggingTime.d(TAG, "waitAllEngineInit __end__");
		}
	}

	/**
	 * Runs on the recorder's callback thread. Frames are dropped outside Recording and EndRecord,
	 * so audio from BeginRecord or after WaitResult never reaches VAD.
	 */
	@Override
	public void onRecordData(byte[] data, int length, long timeStamp) {
		// Past 60000 on the recorder timestamp an automatic stop is queued; the current frame is
		// still processed if the state allows.
		if (timeStamp > 60000) {
			LoggingTime.i(TAG, "onRecordData speech too long");
			if (RecoStatus.Recording == mStatus || RecoStatus.BeginRecord == mStatus) {
				autoStopRecognize(mCurrentListener);
			}
		}

		if (mStatus != RecoStatus.Recording && mStatus != RecoStatus.EndRecord) {
			LoggingTime.i(TAG, "onRecordData not begin recording.........");
			return;
		}

		// A frame of only zero bytes, including a zero-length array, is skipped and not counted by
		// MSC.
		if (isZeroData(data)) {
			Logging.d(TAG, "onRecordData --zero data.");
			return;
		}

		mMsc.notifyRecordData();
		mVadThread.appendData(data, length);
	}

	/**
	 * Returns true for an empty array because the loop body never runs.
	 */
	private boolean isZeroData(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Forwards detector output only when the engine bitmask selects MSC; null or empty chunks are
	 * logged and skipped.
	 */
	private void putMscAudioData(byte[] data) {
		if (isUserMsc(mCurrentEngineType)) {
			if (data == null || data.length == 0) {
				Logging.i(TAG, "putMscAudioData empty data.");
			} else {
				mMsc.notifyVadOut(data.length);
				mMsc.putRecordData(data, data.length);
				Logging.i(TAG, "putMscAudioData len=" + data.length);
			}
		}
	}

	/**
	 * Tests bit 0x10: 17 gives 17 & 16 = 16, true; 1 gives 0, false.
	 */
	private boolean isUserMsc(int engineType) {
		int msc_mask = engineType & 0x10;
		return (16 == msc_mask);
	}

	/**
	 * Marked as self-initiated, so onAbortReco keeps mCurrentListener and the outcome still
	 * reaches it; mode is passed to mMsc.abortRecognize.
	 */
	private void selfAbortRecognize(int mode) {
		Message msg = new Message();
		msg.what = MSG_SPEECH_ABORT;
		msg.obj = mCurrentListener;
		msg.arg1 = SPEECH_SELF_ABORT;
		msg.arg2 = mode;
		mRecognizerThread.postMessage(msg);
	}

	/**
	 * Leaves mCurrentManulStop unchanged, so onStopReco reports this stop as automatic.
	 */
	private void autoStopRecognize(IRecognizerListener listener) {
		Message msg = new Message();
		msg.what = MSG_SPEECH_STOP;
		msg.obj = listener;
		mRecognizerThread.postMessage(msg);
	}

	/**
	 * Returns false and keeps the state for a disallowed move; onStopReco branches on that result.
	 * Example: Recording to Idle is refused, so onAbortReco first walks Recording to EndRecord to
	 * WaitResult.
	 */
	private synchronized boolean setStatus(RecoStatus next) {
		if (next == RecoStatus.BeginRecord) {
			if (mStatus != RecoStatus.Idle) {
				LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + next + " ERROR");
				return false;
			}
		} else if (next == RecoStatus.Recording) {
			if (mStatus != RecoStatus.BeginRecord) {
				LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + next + " ERROR");
				return false;
			}
		} else if (next == RecoStatus.EndRecord) {
			if (mStatus != RecoStatus.Recording) {
				LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + next + " ERROR");
				return false;
			}
		} else if (next == RecoStatus.WaitResult) {
			if (mStatus != RecoStatus.EndRecord) {
				LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + next + " ERROR");
				return false;
			}
		} else if (next == RecoStatus.Idle) {
			if (mStatus == RecoStatus.Recording) {
				// 需要先处理Recording==>EndRecord
				LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + next + " ERROR");
				return false;
			}
		}

		LoggingTime.i(TAG, "setStatus " + mStatus + "==>" + next + " OK");
		mStatus = next;

		return true;
	}

	private void resetCurrentResult() {
		synchronized (mCurrentResult) {
			mCurrentResult.clear();
		}
	}

	/**
	 * Null or empty input is ignored, so an empty final result never wipes stored results; clear
	 * true replaces the list, false appends.
	 */
	private void putCurrentResult(List<RecognizerResult> result, boolean clear) {
		if (result == null || result.size() == 0) {
			return;
		}

		synchronized (mCurrentResult) {
			if (clear) {
				mCurrentResult.clear();
			}

			for (RecognizerResult item : result) {
				mCurrentResult.add(item);
			}
		}
	}

	/**
	 * Reports straight to the given listener without touching state, token or log listener.
	 */
	private void sendImmediatError(IRecognizerListener listener, int error) {
		LoggingTime.e(TAG, "sendImmediatError=" + error);
		if (null != listener) {
			if (null != listener) {
				listener.onError(error);
			}
		}
	}

	/**
	 * Runs on the VAD thread while other threads can clear mCurrentListener; a
	 * NullPointerException from the call is caught and printed.
	 */
	private void onVolumeChangeCallback(int volume) {
		if (mCurrentListener != null) {
			try {
				mCurrentListener.onVolumeChanged(volume);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		if (null != mRecognizerListener) {
			mRecognizerListener.onVolumeChanged(volume);
		}
	}

	// 1、判断结果 2、判断错误。
	private void onSelfFinishCallback(int timeToken) {
		// Works on a snapshot of the shared list.
		List<RecognizerResult> result = new ArrayList<RecognizerResult>();
		result.addAll(mCurrentResult);

		String msc_sid = null;
		if (mMsc.getSessionToken() == mCurrentTimeToken) {
			msc_sid = mMsc.getSessionId();
			LoggingTime.e(TAG, "onSelfFinisCallback msc_sid=" + msc_sid);
		}

		if (result.size() > 0) {
			result.get(0).setSessionId(msc_sid);
			try {
				LoggingTime.e(TAG, "onSelfFinisCallback size=" + result.size());
				// A mismatched token means the outcome belongs to an older session, so it is
				// logged and dropped.
				if (mCurrentTimeToken != timeToken) {
					LoggingTime.i(TAG, "onSelfFinisCallback errorToken " + mCurrentTimeToken + "!=" + timeToken);
				} else if (mCurrentListener != null) {
					mCurrentListener.onResults(result);
					if (mLogListener != null) {
						mLogListener.logResult(result.get(0), msc_sid);
					}
				}
			} catch (NullPointerException e) {
				Logging.e(TAG, "NullPointerException ");
			}
		} else {
			int error = 0;
			if (mCurrentMscError > 0) {
				error = mCurrentMscError;
			} else if (mCurrentAitalkError > 0) {
				error = mCurrentAitalkError;
			}
			LoggingTime.e(TAG, "onSelfFinisCallback error=" + error);

			if (error == 0) {
				LoggingTime.e(TAG, "onSelfFinisCallback error=0 set to ERROR_NO_MATCH");
				// No result and no recorded error is reported as no-match.
				error = 800003;
			}

			// The secondary listener gets the error regardless of the token check or a user abort.
			if (null != mRecognizerListener) {
				mRecognizerListener.onError(error);
			}

			try {
				if (mCurrentTimeToken != timeToken) {
					LoggingTime.i(TAG, "onSelfFinisCallback errorToken " + mCurrentTimeToken + "!=" + timeToken);
				} else if (mCurrentListener != null) {
					mCurrentListener.onError(error);
					if (mLogListener != null) {
						mLogListener.logError(error, msc_sid);
					}
				}
			} catch (NullPointerException e) {
				Logging.e(TAG, "NullPointerException ");
			}
		}

		mCurrentListener = null;
		LoggingTime.e(TAG, "onSelfFinishCallback TIME.");
	}

	/**
	 * Posted by onStartReco once recording starts; runs on the handler thread.
	 */
	private void onSelfBeginRecordCallback() {
		if (mCurrentListener != null) {
			try {
				mCurrentListener.onBeginningOfSpeech();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		if (null != mRecognizerListener) {
			mRecognizerListener.onBeginningOfSpeech();
		}
	}

	/**
	 * Runs on the handler thread after onStopReco's final phase; mRecognizerListener gets
	 * onEndOfSpeech from mMscListener.onResult instead.
	 */
	private void onSelfEndRecordCallback() {
		// 录音结束通知UI
		if (mCurrentListener != null) {
			try {
				mCurrentListener.onEndOfSpeech();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the VAD thread for each non-empty frame it consumes.
	 */
	private void onRecordDataCallback(byte[] data) {
		if (mCurrentListener != null) {
			try {
				mCurrentListener.onBufferReceived(data);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs once on the handler thread. The recognizer thread starts first; VadCheck is initialized
	 * before the VAD thread starts consuming; MSC is initialized last, after mResultsAnalyser,
	 * which its result callbacks use, exists.
	 */
	private void onMsgInitAllEngine() {
		mRecognizerThread = new RecognizerThread();
		mRecognizerThread.setPriority(Thread.MAX_PRIORITY);
		mRecognizerThread.setName("RecognizerThread");
		mRecognizerThread.start();

		mMscAsrConfig = AsrMscConfig.getInstance(mContext);
		mMsc = MscFactory.createMscRecognizer(mContext, mMscListener, mMscAsrConfig, mMscAsrConfig.getAppConfig());
		mVadCheck = VadCheck.createVadCheck();
		mVadCheck.initialize();

		mVadThread = new VADThread();
		mVadThread.setName("VadThread");
		mVadThread.start();

		mResultsAnalyser = new ResultsAnalyser();
		mMsc.initialize(mMscAsrConfig.getAppId(), mMscAsrConfig.getTimeout());
	}

	/**
	 * Runs on the handler thread. A zero code becomes 10100 because onSelfFinishCallback ignores
	 * values not above zero; the error then ends the session through a self abort.
	 */
	private void onMscErrorCallback(int errorCode) {
		LoggingTime.e(TAG, "onMscErrorCallback " + errorCode);

		if (errorCode == 0) {
			LoggingTime.e(TAG, "onMscErrorCallback errorCode set to 10100");
			errorCode = 10100;
		}

		// Logging only; the abort is queued regardless and runs after whatever command the
		// recognizer thread is processing.
		if (mStatus == RecoStatus.BeginRecord) {
			LoggingTime.e(TAG, "onMscErrorCallback but BeginRecording wait...");
		}

		mCurrentMscError = errorCode;
		selfAbortRecognize(0);
	}

	/**
	 * Handles partial and final MSC results on the handler thread. The raw UTF-8 JSON goes to
	 * mRecognizerListener first, then the analyser fills result; a return of 0 for non-empty data
	 * records 800021, and null or empty data records 800022 unless an error is already stored.
	 */
	private void onMscResultCallback(byte[] data, boolean laster) {
		LoggingTime.e(TAG, "onMscResultCallback TIME.");

		List<RecognizerResult> result = new ArrayList<RecognizerResult>();
		if (null != data) {
			try {
				String json = new String(data, "utf-8");
				if (null != mRecognizerListener) {
					mRecognizerListener.onResults(json);
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		int ret = mResultsAnalyser.getMscResults(data, result);
		if ((ret == 0) && (data != null) && (data.length > 0)) {
			Logging.e(TAG, "onMscResultCallback get Results error.");
			mCurrentMscError = 800021;
		}

		if (data == null || data.length == 0) {
			Logging.e(TAG, "onMscResultCallback get Results null.");
			if (mCurrentMscError == 0) {
				mCurrentMscError = 800022;
			}
		}

		// A final result replaces the stored results and ends the session with a self abort, which
		// delivers them in onSelfFinishCallback; partial results go straight to the session
		// listener and are not stored.
		if (laster) {
			if (result.size() > 0) {
				putCurrentResult(result, true);
				LoggingTime.i(TAG, "onMscResultCallback . delete aitalk result.");
			}
			selfAbortRecognize(0);
			LoggingTime.i(TAG, "onMscResultCallback selfAbortRecognize.");
			mMsc.notifyUiLastShow();
		} else {
			if (mCurrentListener == null) {
				LoggingTime.i(TAG, "onMscResultCallback mCurrentListener null.");
			} else if (result.size() == 0) {
				LoggingTime.i(TAG, "onMscResultCallback desResult size 0.");
			} else {
				try {
					mCurrentListener.onPartialResults(result);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				mMsc.notifyUiFirstShow();
			}
		}
	}

	/**
	 * No-op listener that serves only as an identity for beginRecognize, stopRecognizing,
	 * cancleRecognize and isRuning.
	 */
	IRecognizerListener	mListener	= new IRecognizerListener() {

										@Override
										public void onBeginningOfSpeech() {
										}

										@Override
										public void onEndOfSpeech() {
										}

										@Override
										public void onVolumeChanged(int volume) {
										}

										@Override
										public void onError(int error) {
										}

										@Override
										public void onResults(List<RecognizerResult> result) {
										}

										@Override
										public void onSearchResults(List<RecognizerResult> result, int error) {
										}

										@Override
										public void onPartialResults(List<RecognizerResult> result) {
										}

										@Override
										public void onBufferReceived(byte[] data) {
										}
									};

	/**
	 * Result and error callbacks are re-posted to mMessageHandler, so their handling runs on the
	 * handler thread whichever thread MSC calls from.
	 */
	private IMscListener	mMscListener	= new IMscListener() {

												@Override
												public void setLastTrafficFlow(int up, int down) {
												}

												@Override
												public void onInitFinish(boolean success) {
												}

												@Override
												public void onError(int error) {
													mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_CALLBACK_MSC_ERROR, error, 0));
												}

												@Override
												public void onResult(byte[] data, boolean last) {
													if (last) {
														mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_CALLBACK_MSC_RESULT, 0, 0, data));
													} else {
														mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_CALLBACK_MSC_PART_RESULT, 0, 0, data));
													}

													// local is always false, so each final result also
													// triggers mRecognizerListener.onEndOfSpeech here,
													// on the calling thread.
													boolean local = false;
													if (!local && last && mRecognizerListener != null) {
														mRecognizerListener.onEndOfSpeech();
													}
												}

												@Override
												public void onUploadResult(String action, String result, int taginId, int error) {
													if (mUploadListener != null) {
														mUploadListener = null;
													}
												}

												// No data or no parsed results force error 800022.
												// The listener is one-shot, so a later callback
												// finds it null and is ignored.
												@Override
												public void onSearchResult(byte[] data, int error) {
													List<RecognizerResult> result = null;
													if (data != null) {
														result = new ArrayList<RecognizerResult>();
														mResultsAnalyser.getMscResults(data, result);
													}

													if (result == null || result.size() == 0) {
														error = 800022;
													}

													if (mSearchListener != null) {
														try {
															mSearchListener.onSearchResults(result, error);
														} catch (NullPointerException e) {
															Logging.e(TAG, "onSearchResult NullPointerException");
														}
														mSearchListener = null;
													}
												}

												@Override
												public void onSessionBegin() {
												}

												@Override
												public void onNetStatusChange(int status, String msg) {
												}

												@Override
												public void onDownloadResult(byte[] data, int error) {
													if (mUploadListener != null) {
														mUploadListener = null;
													}
												}
											};

	/**
	 * Always 0, so each start configures MSC to receive PCM (wavData) rather than compressed
	 * features.
	 */
	private int checkMscUploadType() {
		return 0;
	}

	/**
	 * Bundles the start intent and listener into one Message.obj.
	 */
	private class SpeechRecognizeArgs {
		public final Intent				mIntent;
		public final IRecognizerListener	mListener;

		public SpeechRecognizeArgs(Intent intent, IRecognizerListener listener) {
			mIntent = intent;
			mListener = listener;
		}
	}

	/**
	 * mIsInitedAllEngine turns true only after onMsgInitAllEngine returns, which releases callers
	 * waiting in waitAllEngineInit.
	 */
	private final class MessageHandler extends Handler {
		private boolean	mIsInitedAllEngine	= false;

		public MessageHandler(Looper looper) {
			super(looper);
		}

		public boolean isInitedAllEngine() {
			return mIsInitedAllEngine;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_CALLBACK_INIT_WORK_THREAD:
					onMsgInitAllEngine();
					mIsInitedAllEngine = true;
					break;

				case MSG_CALLBACK_MSC_RESULT:
					onMscResultCallback((byte[]) msg.obj, true);
					break;

				case MSG_CALLBACK_MSC_PART_RESULT:
					onMscResultCallback((byte[]) msg.obj, false);
					break;

				case MSG_CALLBACK_MSC_ERROR:
					onMscErrorCallback(msg.arg1);
					break;

				case MSG_CALLBACK_BEGIN_SPEECH:
					onSelfBeginRecordCallback();
					break;

				case MSG_CALLBACK_END_SPEECH:
					onSelfEndRecordCallback();
					break;

				default:
					LoggingTime.e(TAG, "mCallbackHandler error msg:" + msg);
					break;
			}
		}
	}

	/**
	 * Public calls and internal stops and aborts all post to one blocking queue that this thread
	 * drains in order, so onStartReco, onStopReco and onAbortReco never overlap.
	 */
	private class RecognizerThread extends BaseThread {
		/**
		 * Bounds, in ms as passed to Thread.sleep, on the abort wait for MSC to become idle.
		 */
		protected final static int					WAIT_TIMEOUT	= 2000;
		protected final static long					WAIT_DELAY		= 50;

		private LinkedBlockingQueue<Message>	mQueueMessage	= new LinkedBlockingQueue<Message>();

		/**
		 * Scene, action and entry of the last MSC start, reused by onStartReupload.
		 */
		private String							mCacheMscType;
		private String							mCacheMscAction;
		private String							mCacheEntry;
		private int								mSampleRate		= 0;

		private void postMessage(Message msg) {
			mQueueMessage.add(msg);
		}

		/**
		 * Drops pending commands without running them; destory calls it before stopping the
		 * thread.
		 */
		private void clear() {
			while (!mQueueMessage.isEmpty()) {
				mQueueMessage.remove();
			}
		}

		protected void threadProc() {
			while (running) {
				try {
					Message msg = mQueueMessage.take();
					processMessage(msg);
				} catch (InterruptedException e) {
					Logging.e(TAG, "RecognizerThread InterruptedException");
					continue;
				}
			}
		}

		private void processMessage(Message msg) {
			switch (msg.what) {
				case MSG_SPEECH_START:
					onStartReco(msg);
					break;

				case MSG_SPEECH_STOP:
					onStopReco(msg);
					break;

				case MSG_SPEECH_ABORT:
					onAbortReco(msg);
					break;

				default:
					LoggingTime.e(TAG, "processMessage error " + msg.what);
					break;
			}
		}

		/**
		 * Checks run in order: missing intent (800018), a session already active (800009), no
		 * network (800008); each returns before the state machine is touched. Extras default to
		 * scene "sms", engine type 17, VAD front 5000 and end 10000.
		 */
		private void onStartReco(Message msg) {
			LoggingTime.resetTime();

			SpeechRecognizeArgs args = (SpeechRecognizeArgs) msg.obj;
			Intent intent = args.mIntent;
			IRecognizerListener listener = args.mListener;

			if (null == intent) {
				sendImmediatError(listener, 800018);
				return;
			}

			String msc_type = intent.getStringExtra("web_scene");
			if (msc_type == null) {
				msc_type = "sms";
			}

			String action = intent.getStringExtra("web_action");

			int type = intent.getIntExtra("engine_type", 17);

			String local_scene = intent.getStringExtra("local_scene");

			String entry = intent.getStringExtra("speech_entry");

			if (mLogListener != null) {
				mLogListener.logSessionStart(type, msc_type, local_scene, entry);
			}

			// Besides rejecting the newcomer, the running session is aborted as well.
			if (mStatus != RecoStatus.Idle) {
				if (null != listener) {
					sendImmediatError(listener, 800009);
				}
				LoggingTime.e(TAG, "onStartReco but old is runing. mCurrentListener=" + mCurrentListener);
				abortRecognize(mCurrentListener);
				return;
			}

			int vad_front_time = intent.getIntExtra("vad_front_time", 5000);
			int vad_end_time = intent.getIntExtra("vad_end_time", 10000);

			ConnectionManager conn = new ConnectionManager(mContext);
			mCurrentAitalkError = 0;
			mCurrentMscError = 0;

			if (!conn.isNetworkConnected()) {
				sendImmediatError(listener, 800008);
				return;
			}

			mMscAsrConfig.setMscUploadType(checkMscUploadType());
			mMscAsrConfig.setSearchEntry(null);
			mResultsAnalyser.setMscFocus(null);

			// 加载当前引擎
			mCurrentEngineType = 16;

			mCurrentListener = listener;
			// A new token before recording, so outcomes for the previous session fail the token
			// check.
			mCurrentTimeToken++;
			resetCurrentResult();

			// Resets the VAD queue and detector and empties the feature cache so nothing from the
			// prior session leaks in.
			mVadThread.reset();

			mVadCheck.setEndPointParam(vad_end_time);
			mVadCheck.setBeginPointParam(vad_front_time);
			mVadCheck.setSpeechTimeout(60000);
			mVadThread.clearCache();
			LoggingTime.i(TAG, "onStartReco begin engine=" + mCurrentEngineType + " RecordTimeout="
					+ 60000 + " vadEnd=" + vad_end_time + " vadBegin=" + vad_front_time
					+ " timeToken=" + mCurrentTimeToken);

			// From BeginRecord onRecordData still drops frames until Recording.
			setStatus(RecoStatus.BeginRecord);

			if (mMscAsrConfig.isNeedReinit(msc_type)) {
				mMsc.reinitialize();
			}

			if (null != mPcmRecorder) {
				mPcmRecorder.release();
			}

			try {
				int samplerate = mMscAsrConfig.getSampleRate();
				mPcmRecorder = new PcmRecorder(mContext, samplerate);
				mPcmRecorder.setRecordListener(mInstance);
			} catch (Exception e) {
				e.printStackTrace();
				mPcmRecorder = null;
			}

			// A recorder that cannot be built returns the state to Idle with 800001 before MSC is
			// started.
			if (null == mPcmRecorder) {
				setStatus(RecoStatus.Idle);
				sendImmediatError(listener, 800001);
				return;
			}
			LoggingTime.i(TAG, "onStartReco create PcmRecorder ok");

			// 输出日志
			LoggingTime.i(TAG, "onStartReco startRecording ");
			mPcmRecorder.startRecording();
			LoggingTime.i(TAG, "onStartReco startRecording OK ");

			// An empty web_grammar falls back to the scene: scene "sms" with no grammar uses
			// grammar "sms".
			if (isUserMsc(mCurrentEngineType)) {
				mCacheMscType = msc_type;
				mCacheMscAction = action;
				mCacheEntry = entry;
				mResultsAnalyser.setMscFocus(msc_type);

				String msc_grammar = intent.getStringExtra("web_grammar");
				if (msc_grammar == null || msc_grammar.length() == 0) {
					msc_grammar = msc_type;
				}
				LoggingTime.i(TAG, "onStartReco msc_type=" + msc_type + " msc_grammar=" + msc_grammar + " action=" + action);

				mMscAsrConfig.setMscAction(action);
				mMscAsrConfig.setMscLangParam(intent);
				mMscAsrConfig.setEvaCategory(null);
				mMsc.beginRecognize(msc_type, msc_grammar, mPcmRecorder.getSampleRate(), mCurrentTimeToken,
						mMscAsrConfig.getMscType(msc_type));
				mMsc.notifyRecordOpen();
			}

			// Recording did not start: the state moves to Recording and a self abort with 800001
			// in both error slots is queued, so onAbortReco runs the normal teardown and
			// onSelfFinishCallback reports 800001.
			if (!mPcmRecorder.isRecording()) {
				setStatus(RecoStatus.Recording);
				LoggingTime.i(TAG, "onStartReco startRecording faild");
				mCurrentAitalkError = 800001;
				mCurrentMscError = 800001;
				selfAbortRecognize(0);
				LoggingTime.i(TAG, "onStartReco end");
				return;
			}

			LoggingTime.i(TAG, "onStartReco startRecording ok");
			mSampleRate = mPcmRecorder.getSampleRate();
			VadFileLog.open(mSampleRate);

			LoggingTime.i(TAG, "onStartReco waitPlayEnd---1---");
			mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_CALLBACK_BEGIN_SPEECH));

			// Only from here are recorder frames passed to VAD.
			setStatus(RecoStatus.Recording);

			mMsc.notifyRecordReady();

			if (mLogListener != null) {
				mLogListener.logBeginRecord();
			}

			LoggingTime.i(TAG, "onStartReco end");
		}

		// Stop: mListen != null，mStatus != Idle，执行结束；
		private void onStopReco(Message msg) {
			IRecognizerListener listener = (IRecognizerListener) msg.obj;

			// While a session listener exists, a stop carrying null or a different listener is
			// ignored.
			if (mCurrentListener != null && (listener == null || mCurrentListener != listener)) {
				LoggingTime.e(TAG, "onStopReco error listner:" + listener + " != Current:" + mCurrentListener);
				return;
			}

			if (mStatus == RecoStatus.Idle || mStatus == RecoStatus.WaitResult) {
				LoggingTime.e(TAG, "onStopReco  but is not runing.");
				return;
			}

			LoggingTime.i(TAG, "onStopReco begin status=" + mStatus);

			if (setStatus(RecoStatus.EndRecord)) {
				mMsc.notifyRecordClose();

				if (mPcmRecorder != null)
					mPcmRecorder.stopReadingData();
				mVadThread.endData();
				LoggingTime.i(TAG, "onStopReco end");
				return;
			}

			// notifyRecordStop(1) after stopRecognize, 0 for automatic stops.
			if (isUserMsc(mCurrentEngineType)) {
				if (mCurrentManulStop) {
					mMsc.notifyRecordStop(1);
				} else {
					mMsc.notifyRecordStop(0);
				}
				mMsc.stopRecognize();
			}

			mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_CALLBACK_END_SPEECH));
			if (mPcmRecorder != null) {
				mPcmRecorder.stopRecording();
				LoggingTime.i(TAG, "onStopReco stopRecording OK");
			}

			if (mLogListener != null) {
				mLogListener.logEndRecord();
			}

			setStatus(RecoStatus.WaitResult);

			LoggingTime.i(TAG, "onStopReco end");
		}

		/**
		 * Delivers the outcome, stops and releases the recorder, aborts MSC and waits for it, then
		 * returns to Idle.
		 */
		private void onAbortReco(Message msg) {
			if (RecoStatus.Idle == mStatus) {
				LoggingTime.e(TAG, "onAbortReco but not runing.");
				return;
			}

			IRecognizerListener listener = (IRecognizerListener) msg.obj;

			if (mCurrentListener != null && (listener == null || mCurrentListener != listener)) {
				LoggingTime.e(TAG, "onAbortReco error listner:" + listener + " != Current:" + mCurrentListener);
				return;
			}

			// A user abort clears the session listener first so onSelfFinishCallback delivers
			// nothing to it; a self abort keeps it.
			if (msg.arg1 == SPEECH_USER_ABORT) {
				LoggingTime.i(TAG, "onAbortReco lisener to null." + mCurrentListener);
				mCurrentListener = null;
			} else {
				LoggingTime.i(TAG, "onAbortReco self call.");
			}
			LoggingTime.i(TAG, "onAbortReco begin");

			onSelfFinishCallback(mCurrentTimeToken);
			// Idle cannot be set from Recording, so the state is walked through EndRecord to
			// WaitResult.
			if (RecoStatus.Recording == mStatus) {
				setStatus(RecoStatus.EndRecord);

				if (mPcmRecorder != null)
					mPcmRecorder.stopRecording();
				setStatus(RecoStatus.WaitResult);
			}

			if (mPcmRecorder != null) {
				mPcmRecorder.release();
				mPcmRecorder = null;
				VadFileLog.close();
			}

			if (isUserMsc(mCurrentEngineType)) {
				LoggingTime.i(TAG, "mMsc.abort " + msg.arg2);
				mMsc.abortRecognize(msg.arg2);

				// Polls every 50 ms; waitTime first exceeds 2000 after the 41st sleep (2050), so
				// the wait ends after roughly 2 s even if MSC is still busy.
				int waitTime = 0;
				while (!mMsc.isIdle()) {
					try {
						Thread.sleep(WAIT_DELAY);
						waitTime += WAIT_DELAY;
						if (waitTime > WAIT_TIMEOUT) {
							break;
						}
						LoggingTime.i(TAG, "mMsc.abort wait.... ");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			AsrMscConfig.setCallerInfo(null);

			setStatus(RecoStatus.Idle);
			LoggingTime.i(TAG, "onAbortReco end");
			mResultsAnalyser.setMscFocus(null);
		}

		/**
		 * Replays audio cached by VADThread into a new MSC session with the cached scene and
		 * action: compressed features (upload type 1) when any are cached, else PCM (type 0). It
		 * uses token 0 and MscType.sms and posts a stop at the end so the replay closes like a
		 * live session.
		 */
		private void onStartReupload() {
			if (mVadThread.getCmpFeaCacheSize() > 0) {
				mMscAsrConfig.setMscUploadType(1);
			} else {
				mMscAsrConfig.setMscUploadType(0);
			}
			mCurrentEngineType = 16;
			mResultsAnalyser.setMscFocus(mCacheMscType);
			mMscAsrConfig.setMscAction(mCacheMscAction);
			LoggingTime.i(TAG, "onStartReupload  BEGIN msc_type=" + mCacheMscType + " action=" + mCacheMscAction);
			setStatus(RecoStatus.BeginRecord);

			setStatus(RecoStatus.Recording);
			mMsc.beginRecognize(mCacheMscType, "", mSampleRate, 0, MscType.sms);
			mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_CALLBACK_END_SPEECH));

			if (mVadThread.getCmpFeaCacheSize() > 0) {
				mVadThread.reAppendFeaData();
			} else {
				mVadThread.reAppendPcmData();
			}
			autoStopRecognize(mCurrentListener);
		}
	}

	/**
	 * Consumes recorder frames in arrival order, runs voice-activity detection on each, forwards
	 * the detector output to MSC and reacts to volume, end-point and no-speech results.
	 */
	private class VADThread extends BaseThread {
		/**
		 * An empty array here marks end of input (see endData).
		 */
		private LinkedBlockingQueue<byte[]>	mQueueAudioData	= new LinkedBlockingQueue<byte[]>();
		private VadData						mVadData		= new VadData();
		/**
		 * Copies of compressed feature output kept for onStartReupload; cleared at each start.
		 */
		private LinkedList<byte[]>			mCmpFeaCache	= new LinkedList<byte[]>();
		private LinkedList<byte[]>			mPcmCache		= new LinkedList<byte[]>();

		private int							mLastVolume		= 0;

		/**
		 * Copies only the first length bytes into a new array, so the queued frame does not depend
		 * on the recorder's buffer after return.
		 */
		public boolean appendData(byte[] data, int length) {
			byte[] audiodata = new byte[length];
			System.arraycopy(data, 0, audiodata, 0, length);
			return mQueueAudioData.add(audiodata);
		}

		public void endData() {
			mQueueAudioData.add(new byte[0]);
		}

		public void reset() {
			mQueueAudioData.clear();
			mVadCheck.reset();
			// -1 makes the first volume level get reported unless the detector itself reports -1.
			mLastVolume = -1;
		}

		public void clearCache() {
			mCmpFeaCache.clear();
			mPcmCache.clear();
		}

		protected void threadProc() {
			setPriority(5);
			while (running) {
				byte[] data = null;
				try {
					data = mQueueAudioData.take();
					if (data == null) {
						continue;
					}

					if (mQueueAudioData.size() > 0) {
						LoggingTime.i(TAG, "VADThread take data size." + mQueueAudioData.size());
					}

					// A zero-length array is the end marker and reaches vadCheck as len 0.
					vadCheck(data, data.length);
				} catch (InterruptedException e) {
					LoggingTime.w(TAG, "VADThread queueAudioData.take() InterruptedException");
					sleep(1000);
				}
			}
		}

		/**
		 * A non-empty frame is counted, analysed and passed to the session listener, with volume
		 * reported only while Recording; a zero-length frame flushes the detector. Either way the
		 * detector output is fetched and sent to MSC and the feature cache.
		 */
		private void vadCheck(byte[] data, int len) {
			VadFileLog.writeOriginalData(data);
			if (len != 0) {
				mMsc.notifyVadAppend(len);
				mVadCheck.checkVAD(data, len, mVadData);
				if (mStatus == RecoStatus.Recording) {
					if (mLastVolume != mVadData.volumeLevel) {
						mLastVolume = mVadData.volumeLevel;
						onVolumeChangeCallback(mLastVolume);
					}
				}

				onRecordDataCallback(data);
			}

			if (len == 0) {
				mVadCheck.endData();
			}

			mVadData.status = mVadCheck.fixFetchData(mVadData);

			// Upload type 0 sends PCM, any other value compressed features.
			if (mMscAsrConfig.getMscUploadType() == 0) {
				putMscAudioData(mVadData.wavData);
			} else {
				putMscAudioData(mVadData.cmpFeaData);
			}

			putDataToCache(mVadData.cmpFeaData, mCmpFeaCache);

			// A non-negative start means the detector located speech, and its positions go to MSC.
			if (mVadData.lastSpeechStart >= 0) {
				Logging.d(TAG, "mVadCheck. SpeechStart=" + mVadData.lastSpeechStart + " SpeechEnd=" + mVadData.lastSpeechEnd
						+ " SpeechQuality=" + mVadData.lastSpeechQuality + " SpeechFirstOut=" + mVadData.lastSpeechFirstOut);

				mMsc.notifyVadPos(mVadData.lastSpeechFirstOut, mVadData.lastSpeechStart, mVadData.lastSpeechEnd);
			}

			// 8: end point detected
			if (mVadData.status == 8) {
				LoggingTime.i(TAG, "vadCheckData  get endpoint");
				// Only live frames stop here; the end marker is covered by the stop posted at the
				// bottom.
				if (len != 0) {
					if (mStatus == RecoStatus.Recording) {
						autoStopRecognize(mCurrentListener);
					}
				}
			}

			// 10: no speech detected
			if (mVadData.status == 10) {
				// No speech stores 800010 as the MSC error, reported by onSelfFinishCallback if no
				// result arrives.
				if (isUserMsc(mCurrentEngineType)) {
					mCurrentMscError = 800010;
				}
				if (len != 0) {
					if (mStatus == RecoStatus.Recording) {
						autoStopRecognize(mCurrentListener);
					}
				}
			}

			// The end marker always posts a stop, which drives onStopReco's second phase.
			if (len == 0) {
				LoggingTime.i(TAG, "vadCheckData is FINISH");
				autoStopRecognize(mCurrentListener);
			}
		}

		public int getCmpFeaCacheSize() {
			return mCmpFeaCache.size();
		}

		public void reAppendFeaData() {
			LinkedList<byte[]> cmpfea = mCmpFeaCache;
			int sum = 0;
			for (int i = 0, size = cmpfea.size(); i < size; i++) {
				byte[] feadata = cmpfea.get(i);
				sum += feadata.length;
				putMscAudioData(feadata);
			}
			LoggingTime.d(TAG, "reAppendData END size=" + sum);
		}

		/**
		 * Sends cached PCM with a 30 ms pause between chunks.
		 */
		public void reAppendPcmData() {
			LinkedList<byte[]> wavdata = mPcmCache;
			int sum = 0;
			for (int i = 0, size = wavdata.size(); i < size; i++) {
				byte[] feadata = wavdata.get(i);
				sum += feadata.length;
				putMscAudioData(feadata);
				SystemClock.sleep(30);
			}
			LoggingTime.d(TAG, "reAppendData END size=" + sum);
		}

		/**
		 * Skips null or empty data and stores a copy, so the cache keeps its own bytes.
		 */
		private void putDataToCache(byte[] data, LinkedList<byte[]> cmpFeaCache) {
			if (data == null || data.length == 0)
				return;

			byte[] feaData = new byte[data.length];
			System.arraycopy(data, 0, feaData, 0, data.length);
			cmpFeaCache.add(feaData);
		}
	}

}
