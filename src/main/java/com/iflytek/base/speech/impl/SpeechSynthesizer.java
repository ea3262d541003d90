/*
 * Speaks text through either a local engine or a cloud engine. Every request goes through one
 * background worker thread that takes messages from a queue. The speak methods store the
 * parameters and post a TTS_ADD message. The worker then runs the cloud path or the local path,
 * and switches to cloud when the local engine cannot be initialised. Local audio arrives through
 * onOutPutCallBack and cloud audio through a per-request MscPlayerThread. Both play through the
 * shared IflyAudioPlayer under a shared lock whose condition holds playback while mTtsStatus is
 * PAUSE; resume and stop signal that condition.
 */
package com.iflytek.base.speech.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.base.player.IflyAudioPlayer;
import com.iflytek.base.settings.SettingsFactory;
import com.iflytek.base.speech.config.AsrMscConfig;
import com.iflytek.base.speech.config.TtsMscConfig;
import com.iflytek.base.speech.interfaces.ISpeechLogListener;
import com.iflytek.base.speech.interfaces.ISpeechSynthesizer;
import com.iflytek.base.speech.interfaces.ISynthesizerListener;
import com.iflytek.framework.plugin.interfaces.speech.AisoundConst;
import com.iflytek.framework.plugin.interfaces.speech.IAisoundEngine;
import com.iflytek.framework.plugin.interfaces.speech.IAisoundListener;
import com.iflytek.plugin.localspeech.impl.LocalSpeechFactory;
import com.iflytek.yd.base.BaseThread;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.log.LoggingTime;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsEngine;
import com.iflytek.yd.speech.msc.interfaces.IMscTtsListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Single shared instance that is also the listener passed to the local engine, so that engine's
 * progress and audio come back through onProcessCallBack and onOutPutCallBack.
 */
public class SpeechSynthesizer implements ISpeechSynthesizer,
		IAisoundListener {
	private static final String TAG = "SPEECH_SpeechSynthesizer";
	private ISpeechLogListener mLogger;
	private IflyAudioPlayer mAudioPlayer = null;
	private IAisoundEngine mAisoundEngine;
	private static final String AISOUND_RES = "libTtsResource.so";
	private Context mContext = null;
	/**
	 * Sole consumer of queued requests; every init, speak and uninit message is handled on this
	 * thread, one at a time.
	 */
	private TtsRunThread mTtsRunThread = null;
	private ISynthesizerListener mTtsListener = null;
	/**
	 * Replaced on every speak call and read by the worker and audio paths while a request is
	 * handled.
	 */
	private TTSParams mParams = new TTSParams();
	/**
	 * Read without locking by the worker, the audio paths and the public pause, resume and stop
	 * methods to decide whether to play, block, report completion or give up.
	 */
	private TtsStatus mTtsStatus = TtsStatus.UNINIT;
	/**
	 * Used only when the percent-begin-to-play parameter is 100: collects all local audio so it
	 * can be played in one piece after the engine's speak returns.
	 */
	private ByteArrayOutputStream mOutputStream;
	private IMscTtsEngine mTtsMscEngine;
	/**
	 * Last local init result; 0 means success.
	 */
	private int mTtsInitState = 0;

	/**
	 * True only after the most recent syncInitAisound got 0 from the engine; cleared at the start
	 * of each attempt.
	 */
	private boolean mAisoundInitFlag = false;

	private final static int ERROR = -1;
	private final static int SUCCESS = 0;

	private static SpeechSynthesizer mInstance = null;

	private final static int DEFAULT_SAMPLE_RATE = 16000;

	/**
	 * Shared by onOutPutCallBack and MscPlayerThread; notEmpty is awaited while the status is
	 * PAUSE and woken by signal().
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();
	/**
	 * Last engine position passed to sendProcessCallback, so a repeated position produces no
	 * second progress report.
	 */
	private int mLastWatch = 0;

	public enum TtsStatus {
		UNINIT, IDLE, RUNNING, PAUSE, STOPPING
	}

	/**
	 * The worker thread is started here, so messages posted later always have a consumer.
	 */
	private SpeechSynthesizer(Context context) {
		this.mContext = context.getApplicationContext();
		initWorkThread();
	}

	public static SpeechSynthesizer getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new SpeechSynthesizer(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Creates both engines, sets IDLE, then initialises the local engine. syncInitAisound only
	 * calls back into this method when mAisoundEngine is still null.
	 */
	private void initEngine() {
		TtsMscConfig.createInstance(this.mContext);
		this.mAisoundEngine = LocalSpeechFactory.createAisound(mContext,
				mContext.getFilesDir().getParent() + "/",
				SettingsFactory.newInstance(mContext, "aisound234"));
		this.mTtsMscEngine = com.iflytek.yd.speech.msc.factory.MscFactory
				.createMscTtsEngine(
						AsrMscConfig.getInstance(this.mContext).getAppId(),
						10000, TtsMscConfig.createInstance(mContext));
		this.setStatus(TtsStatus.IDLE);
		syncInitAisound();
	}

	/**
	 * Asynchronous init: the AISOUND_INIT message makes the worker run syncInitAisound, so the
	 * caller does not wait for the engine.
	 */
	public void initAisoundEngine() {
		// 初始化工作线程
		initWorkThread();

		// 将消息插入队列
		TtsMessage msg = new TtsMessage();
		msg.messageType = TtsMessageType.AISOUND_INIT;
		// postMessage first stops any speech that is RUNNING or PAUSE, and the init request waits
		// in line behind any message already queued.
		this.mTtsRunThread.postMessage(msg, null);
	}

	/**
	 * Stores the code for isTtsInitSuccess. Two specific codes are logged as a missing resource;
	 * any other non-zero code is returned without a log.
	 */
	private int initAisoundEngine(String strResPath) {
		this.mTtsInitState = initAisound(strResPath);
		if ((mTtsInitState == 32776) || (mTtsInitState == 32777)) {
			Logging.e(TAG, "initAisound error | no resource");
		}
		return this.mTtsInitState;
	}

	/**
	 * Builds "<parent of files dir>/lib/libTtsResource.so". For example, the files dir /x/files
	 * gives /x/lib/libTtsResource.so. It returns null when that parent is missing or when looking
	 * it up throws.
	 */
	private String getDefaultResPath() {
		String path = null;
		try {
			File parent = mContext.getApplicationContext().getFilesDir()
					.getParentFile();

			if ((parent == null) || (!(parent.exists()))) {
				path = null;
			} else {
				path = parent.getAbsolutePath() + "/lib/" + "libTtsResource.so";
			}
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		}
		return path;
	}

	/**
	 * Stops current speech, which sends the interrupted callback to the current listener if one
	 * was playing. It then destroys the local engine and re-posts the asynchronous init, which
	 * runs on the worker.
	 */
	public void reInitAisoundEngine() {
		ttsStop(mTtsListener);
		if (this.mAisoundEngine != null) {
			this.mAisoundEngine.destory();
		}
		initAisoundEngine();
	}

	/**
	 * The flag is cleared before the attempt, so a failed attempt leaves local speech marked as
	 * unusable and the worker falls back to cloud.
	 */
	private boolean syncInitAisound() {
		boolean isSuccess = false;
		this.mAisoundInitFlag = false;
		if (this.mAisoundEngine == null) {
			initEngine();
		}

		int ret = initAisoundEngine(getDefaultResPath());
		if (ret == 0) {
			this.mAisoundInitFlag = true;
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Unlike the no-argument overload, this re-inits synchronously on the calling thread, from the
	 * given resource.
	 */
	public void reInitAisoundEngine(String resPath) {
		ttsStop(mTtsListener);
		if (this.mAisoundEngine != null) {
			this.mAisoundEngine.destory();
		}
		// Hands the resource path to the engine as a parameter before it is initialised again.
		this.mAisoundEngine.setParameter(AisoundConst.KEY_RES_CANT_PATH, resPath);
		initAisoundEngine(resPath);
	}

	/**
	 * Holds the monitor of the current status object while the engine initialises. The status
	 * becomes IDLE only on a 0 result, and the engine's code is returned unchanged.
	 */
	private int initAisound(String resPath) {
		int result = ERROR;
		synchronized (this.mTtsStatus) {
			// 初始化语音合成引擎
			Logging.d(TAG, "init tts");
			result = this.mAisoundEngine.init(this.mContext);
			if (result == 0) {
				// 设置合成引擎状态为空闲
				setStatus(TtsStatus.IDLE);
			}
			return result;
		}
	}

	public TtsStatus getTtsStatus() {
		synchronized (this.mTtsStatus) {
			return this.mTtsStatus;
		}
	}

	/**
	 * Reads true before any init has run, because mTtsInitState starts at 0.
	 */
	public boolean isTtsInitSuccess() {
		return this.mTtsInitState == 0;
	}

	/**
	 * Posts UNINIT for the worker and also tears down right away on the caller's thread. When the
	 * worker later handles UNINIT, it skips ttsDestory if the status is already UNINIT.
	 */
	public void destory() {
		if (this.mTtsRunThread != null) {
			TtsMessage msg = new TtsMessage();
			msg.messageType = TtsMessageType.UNINIT;
			this.mTtsRunThread.postMessage(msg, null);
		}
		ttsDestory();
	}

	/**
	 * A new player is built for each utterance with the current stream type at 16000 Hz, and the
	 * previous one is released first.
	 */
	private void initAudioPlayer(int streamType) {
		if (this.mAudioPlayer != null) {
			this.mAudioPlayer.release();
			this.mAudioPlayer = null;
		}
		this.mAudioPlayer = new IflyAudioPlayer(this.mContext, streamType,
				DEFAULT_SAMPLE_RATE);
	}

	/**
	 * Each send*Callback helper skips a null listener and catches exceptions thrown by the
	 * listener, so a faulty listener cannot abort the worker or playback thread.
	 */
	private void sendInterrputedCallback(ISynthesizerListener callback) {
		if (callback != null)
			try {
				callback.onInterruptedCallback();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * IDLE is set before the listener is told, so a listener that starts a new speak from the
	 * callback sees an idle synthesizer.
	 */
	private void sendCompletedCallback(ISynthesizerListener callback, int code) {
		setStatus(TtsStatus.IDLE);
		if (callback != null)
			try {
				Logging.d(TAG, "sendCompletedCallback | error = " + code);
				callback.onPlayCompletedCallBack(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void sendBeginCallback(ISynthesizerListener callback) {
		if (callback != null)
			try {
				callback.onPlayBeginCallBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void sendPauseCallback(ISynthesizerListener callback) {
		if (callback != null)
			try {
				callback.onPlayPauseCallBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	private void sendResumeCallback(ISynthesizerListener callback) {
		if (callback != null)
			try {
				callback.onPlayResumeCallBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Converts an engine text position into a percentage of mTextLen. For 10 characters, mTextLen
	 * is 20, and procBegin 5 gives 5*100/20 = 25. Positions of zero or below, repeats of the last
	 * position, and positions beyond the length report nothing or 0.
	 */
	private void sendProcessCallback(ISynthesizerListener callback,
			int procBegin) {
		if ((this.mLastWatch != procBegin) && (procBegin > 0)) {
			this.mLastWatch = procBegin;
			int progress = 0;
			int totalLen = this.mTtsRunThread.getSpeakTextLen();
			if ((procBegin > totalLen) || (procBegin <= 0) || (totalLen <= 0)) {
				progress = 0;
			} else {
				progress = procBegin * 100 / totalLen;
			}
			Logging.d(TAG, "sendProcessCallback |  totalLen=" + totalLen
					+ " procBegin=" + procBegin + " progress=" + progress);
			if (callback != null)
				try {
					callback.onProgressCallBack(progress);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	private void initWorkThread() {
		if (this.mTtsRunThread == null) {
			this.mTtsRunThread = new TtsRunThread();
			this.mTtsRunThread.setPriority(5);
			this.mTtsRunThread.start();
		}
	}

	/**
	 * Parameters go into the shared mParams, not into the message, so the worker uses whatever
	 * mParams holds when it handles the message.
	 */
	private void ttsSpeak(String text, Bundle param,
			ISynthesizerListener callback, TtsOutCallback out) {
		try {
			if (this.mParams != null) {
				this.mParams = null;
			}
			this.mParams = new TTSParams();
			this.mParams.setParams(param);
			this.mParams.setTtsOutCallback(out);
			TtsMessage msg = new TtsMessage();
			msg.messageType = TtsMessageType.TTS_ADD;
			msg.text = text;
			this.mTtsRunThread.postMessage(msg, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the previous status and then sets STOPPING, which makes both speak paths skip their
	 * completion callback. It wakes paused waiters, stops the player, empties the request queue,
	 * stops both engines and discards buffered audio. It returns 0 when the local stop returned 0
	 * or was not called, and -1 otherwise.
	 */
	private int ttsStop(ISynthesizerListener callback) {
		int ret = 0;
		DebugLog.d(TAG, "tts status = " + this.mTtsStatus);
		int result = ret;
		TtsStatus beforeStatus = this.mTtsStatus;
		try {
			// 在停止之前记录下停止前的合成器状态
			this.setStatus(TtsStatus.STOPPING);
			DebugLog.d(TAG, "ttsStop current time = "
					+ System.currentTimeMillis());

			// A playback thread blocked in the PAUSE loop must be woken; it then sees STOPPING and
			// leaves without playing.
			if ((beforeStatus == TtsStatus.PAUSE)) {
				signal();
			}

			if (this.mAudioPlayer != null)
				this.mAudioPlayer.stop();

			if (this.mTtsRunThread != null) {
				this.mTtsRunThread.clear();
			}

			if ((this.mAisoundInitFlag) && (this.mAisoundEngine != null)) {
				ret = this.mAisoundEngine.stop();
			}
			result = ret;
			if (this.mTtsMscEngine != null) {
				this.mTtsMscEngine.stop();
			}
			if (null != this.mOutputStream) {
				this.mOutputStream.flush();
				this.mOutputStream.close();
				this.mOutputStream = null;
			}

			// Only an utterance that was actually playing or paused is reported as interrupted;
			// stopping while IDLE sends nothing.
			if ((beforeStatus == TtsStatus.RUNNING)
					|| (beforeStatus == TtsStatus.PAUSE)) {
				this.sendInterrputedCallback(callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result != 0 ? -1 : ret;
	}

	/**
	 * A paused utterance counts as not speaking, because only RUNNING returns true.
	 */
	private boolean isTtsSpeaking(ISynthesizerListener callback) {
		boolean bTrue = false;
		if (this.mTtsStatus == TtsStatus.RUNNING) {
			Logging.d(TAG, "isTtsSpeaking | true");
			bTrue = true;
		} else {
			Logging.d(TAG, "isTtsSpeaking | false");
		}

		return bTrue;
	}

	/**
	 * Stops first, so listeners get their interrupted callback. It then releases the local engine,
	 * the cloud engine and the player, and ends in UNINIT.
	 */
	private int ttsDestory() {
		try {
			ttsStop(this.mTtsListener);
			if (this.mAisoundEngine != null) {
				this.mAisoundEngine.destory();
				this.mAisoundEngine = null;
			}
			if (this.mTtsMscEngine != null) {
				this.mTtsMscEngine = null;
				MscFactory.releaseMscTtsEngine();
			}
			if (this.mAudioPlayer != null) {
				this.mAudioPlayer.release();
				this.mAudioPlayer = null;
			}

			this.setStatus(TtsStatus.UNINIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Runs on the worker. It passes this object to the engine's speak as its listener, so audio
	 * and progress come back through onOutPutCallBack and onProcessCallBack. The finally block
	 * reports completion unless a stop set STOPPING.
	 */
	private int startAisoundSpeak(String text, ISynthesizerListener callback) {
		int ret = 0;
		this.setStatus(TtsStatus.RUNNING);
		try {
			// 设置当前回调对象
			this.mTtsListener = callback;

			// 合成引擎开始回调
			this.sendBeginCallback(this.mTtsListener);

			// 初始化音频播放器
			this.initAudioPlayer(this.mParams.getStreamType());
			int volume = 0;
			int speed = 0;
			int pitch = 0;

			Logging.d(TAG, "speak text = " + text);
			// 获取当前系统语速
			if (this.mParams.getSpeed() > 0) {
				// Maps a 0–100 setting onto the engine's signed range. For example, 50 gives
				// 655.34*50-32767 = 0, 100 gives 32767 and 0 gives -32767. A speed of 0 or below
				// is sent as 0 rather than mapped.
				speed = (int) (655.34D * this.mParams.getSpeed() - 32767.0D);
			}

			// 获取当前系统音调
			pitch = (int) (655.34D * this.mParams.getPitch() - 32767.0D);

			// 获取当前系统音量
			volume = (int) (655.34D * this.mParams.getVolume() - 32767.0D);

			Bundle param = new Bundle();
			param.putInt("pitch", pitch);
			param.putInt("speed", speed);
			param.putInt("volume", volume);

			// The same role id, looked up from the local role name, is used for both the Chinese
			// and the English role.
			param.putInt("role_cn", TTSParams.TTSParamMap.get(mParams
					.getLocalTTSRole()));
			param.putInt("role_en", TTSParams.TTSParamMap.get(mParams
					.getLocalTTSRole()));

			if (null != this.mLogger)
				this.mLogger.logBegingTts("local", text.length());
			ret = this.mAisoundEngine.speak(text, param, this);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
		} finally {
			if (this.mTtsStatus != TtsStatus.STOPPING) {
				// In buffered mode nothing has played yet, so the collected bytes are played now
				// and the buffer is dropped, but only if the status is still RUNNING.
				if ((100 == this.mParams.getPercentBeginToPlay())
						&& (null != this.mOutputStream) && (null != mAudioPlayer)
						&& (this.mTtsStatus == TtsStatus.RUNNING)) {
					Logging.d(TAG,
							"play data size = "
									+ this.mOutputStream.toByteArray().length);
					this.mAudioPlayer.play(this.mOutputStream.toByteArray().length,
							this.mOutputStream.toByteArray());
					try {
						if (null != this.mOutputStream) {
							this.mOutputStream.flush();
							this.mOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.mOutputStream = null;
				}
				this.sendCompletedCallback(this.mTtsListener, ret);
			}
			if (this.mLogger != null)
				this.mLogger.logEndTts("local", ret, "");
			// Whatever happened, the synthesizer ends the request IDLE with the player stopped,
			// ready for the next queued message.
			if (this.getTtsStatus() != TtsStatus.IDLE) {
				this.setStatus(TtsStatus.IDLE);
			}
			if (null != this.mAudioPlayer) {
				this.mAudioPlayer.stop();
			}
			Logging.d(TAG, "tts status = " + this.mTtsStatus);
		}
		return ret;
	}

	/**
	 * Runs on the worker. A fresh MscPlayerThread is started before the cloud request so that
	 * chunks can play while synthesis continues. ErrorCode is the timeout code the player thread's
	 * timer sets when no audio arrives in time.
	 */
	private int startMscSpeak(String text, ISynthesizerListener callback) {
		int ErrorCode = 800024;
		int ret = 0;
		TtsMscConfig.setTTSParam(this.mParams);
		LoggingTime.resetTime();
		this.setStatus(TtsStatus.RUNNING);
		LoggingTime.i(TAG, "startMscSpeak begin:" + text);

		MscPlayerThread tt = new MscPlayerThread();
		tt.start();

		try {
			// 设置当前回调对象
			this.mTtsListener = callback;
			// 初始化音频播放器
			this.initAudioPlayer(this.mParams.getStreamType());

			// Audio is kept only while RUNNING or PAUSE. With an external out callback, the raw
			// data goes there and only the position is updated; otherwise it is queued for the
			// player thread.
			IMscTtsListener listener = new IMscTtsListener() {
				@Override
				public boolean onAudioGet(byte[] audio, int freq) {
					// 如果当前状态为正在播放
					if (mTtsStatus == TtsStatus.RUNNING
							|| mTtsStatus == TtsStatus.PAUSE) {
						if (mParams.getTtsOutCallback() != null) {
							mParams.getTtsOutCallback().onTtsOutData(audio,
									audio.length);
							// Setting the position here shows the timeout task that audio has
							// arrived, even though nothing is queued for playback.
							tt.mPos = freq;
						} else {
							tt.addAudioData(audio, freq);
						}
					}
					return true;
				}

				@Override
				public void onLastTrafficFlow(int trafficFlowEnd,
						int trafficFlowSize) {
				}
			};

			// 开始云平台合成
			if (null != this.mLogger) {
				this.mLogger.logBegingTts("cloud", text.length());
			}
			ret = this.mTtsMscEngine.speak(text, listener, 1);
			Logging.d(TAG, "startMscSpeak speak finish ret = " + ret);
			if (null != this.mLogger)
				this.mLogger.logEndTts("cloud", ret, "");
			// Marks the end of the audio, then polls every 10 ms until the player thread finishes
			// or the status leaves RUNNING/PAUSE. If still active afterwards, it waits 200 ms more
			// before completion is reported.
			tt.endAudioData();
			while (tt.isRunning()
					&& ((this.mTtsStatus == TtsStatus.RUNNING) || (this.mTtsStatus == TtsStatus.PAUSE))) {
				Thread.sleep(10L);
			}
			if ((this.mTtsStatus == TtsStatus.RUNNING)
					|| (this.mTtsStatus == TtsStatus.PAUSE)) {
				Thread.sleep(200L);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Logging.d(TAG, "startMscSpeak end status = " + this.mTtsStatus);
			// The timer is cancelled so it cannot stop the engine after the request has ended.
			if (tt.mTimer != null) {
				tt.mTimer.cancel();
			}
			tt.stop(0);
			if (this.mTtsStatus != TtsStatus.STOPPING) {
				// A timeout replaces the engine's return code in the completion callback.
				if (tt.mTimeOutErrorCode == ErrorCode)
					ret = ErrorCode;
				this.sendCompletedCallback(this.mTtsListener, ret);
			}
			if (this.getTtsStatus() != TtsStatus.IDLE) {
				this.setStatus(TtsStatus.IDLE);
			}
			if (null != this.mAudioPlayer) {
				this.mAudioPlayer.stop();
			}
		}
		return ret;
	}

	private void setStatus(TtsStatus status) {
		this.mTtsStatus = status;
	}

	/**
	 * Empty or null text is only logged: nothing is queued and no callback is sent.
	 */
	@Override
	public synchronized void speak(String text, Bundle params, ISynthesizerListener callback) {
		Logging.d(TAG, "ISpeechSynthesizer | speak");
		if (TextUtils.isEmpty(text)) {
			Logging.d(TAG, "ISpeechSynthesizer | speak text length=0");
		} else {
			Logging.d(TAG, "speak ttsListener = " + callback);
			ttsSpeak(text, params, callback, null);
		}
	}

	/**
	 * Like speak, but decoded audio is handed to out instead of the audio player.
	 */
	public synchronized void speak(String text, Bundle params, ISynthesizerListener callback, TtsOutCallback out) {
		Logging.d(TAG, "ISpeechSynthesizer | speak");
		if (TextUtils.isEmpty(text)) {
			Logging.d(TAG, "ISpeechSynthesizer | speak text length=0");
		} else {
			Logging.d(TAG, "speak ttsListener = " + callback);
			ttsSpeak(text, params, callback, out);
		}
	}

	@Override
	public boolean isSpeaking(ISynthesizerListener callback) {
		Logging.d(TAG, "ISpeechSynthesizer | isSpeaking");
		return isTtsSpeaking(callback);
	}

	/**
	 * Only changes the status. Playback blocks when the local callback or the player thread next
	 * checks the status. Returns -1 only for a listener other than the current one; otherwise
	 * returns 0, even when nothing was playing.
	 */
	@Override
	public int pauseSpeak(ISynthesizerListener callback) {
		int result = -1;
		DebugLog.d(TAG, "---->> pauseSpeak() currentStatus = " + mTtsStatus);
		if (-1 != (result = checkTtsListener(callback))) {
			if (this.mTtsStatus == com.iflytek.base.speech.impl.SpeechSynthesizer.TtsStatus.RUNNING) {
				DebugLog.d(TAG, "tts paused");
				this.mTtsStatus = com.iflytek.base.speech.impl.SpeechSynthesizer.TtsStatus.PAUSE;
				this.sendPauseCallback(callback);
			}
			result = 0;
		}

		return result;
	}

	/**
	 * Sets RUNNING before signalling, so the woken playback loop sees a non-PAUSE status and goes
	 * on playing.
	 */
	@Override
	public int resumeSpeak(ISynthesizerListener callback) {
		int result = -1;
		DebugLog.d(TAG, "---->> resumeSpeak() currentStatus = " + mTtsStatus);
		if (-1 != (result = checkTtsListener(callback))) {
			if (this.mTtsStatus == com.iflytek.base.speech.impl.SpeechSynthesizer.TtsStatus.PAUSE) {
				DebugLog.d(TAG, "tts resume ");
				this.mTtsStatus = com.iflytek.base.speech.impl.SpeechSynthesizer.TtsStatus.RUNNING;
				this.sendResumeCallback(callback);
				signal();
			}
			result = 0;
		}

		return result;
	}

	/**
	 * signalAll requires holding the lock that owns the condition.
	 */
	private void signal() {
		this.lock.lock();
		try {
			this.notEmpty.signalAll();
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * Passes when there is no current listener, when the caller gives none, or when both are the
	 * same object; only a different non-null listener is refused.
	 */
	private int checkTtsListener(ISynthesizerListener callback) {
		int result = ERROR;
		if ((this.mTtsListener == null) || (callback == null)
				|| (this.mTtsListener == callback)) {
			result = SUCCESS;
		} else {
			DebugLog.d(TAG, this.mTtsListener + " != " + callback);
		}
		return result;
	}

	/**
	 * A stop from a listener that does not own the current utterance is ignored and returns -1.
	 */
	@Override
	public synchronized int stopSpeak(ISynthesizerListener callback) {
		int result = -1;
		DebugLog.d(TAG, "ISpeechSynthesizer | stop speak tts listener = " + callback);
		if (-1 == (result = checkTtsListener(callback))) {
			return result;
		}

		result = ttsStop(callback);

		return result;
	}

	public void onProcessCallBack(int procBegin) {
		sendProcessCallback(this.mTtsListener, procBegin);
	}

	/**
	 * Three modes, checked in order. An external out callback receives every chunk. A
	 * percent-begin-to-play of 100 buffers chunks for playback after speak returns. Otherwise each
	 * chunk plays at once. This method is also called from MscPlayerThread, which already holds
	 * lock; ReentrantLock allows that re-entry.
	 */
	public void onOutPutCallBack(byte[] stream, int procBegin) {
		if (this.mParams.getTtsOutCallback() != null) {
			this.mParams.getTtsOutCallback().onTtsOutData(stream, stream.length);
		} else if (100 == this.mParams.getPercentBeginToPlay()) {
			if (null != stream) {
				if (null == this.mOutputStream) {
					this.mOutputStream = new ByteArrayOutputStream();
				}
				try {
					this.mOutputStream.write(stream);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (this.mAudioPlayer != null) {
			lock.lock();
			try {
				// await releases the lock while waiting. The loop checks again after waking,
				// because a stop also signals and leaves the status STOPPING.
				while (this.mTtsStatus == TtsStatus.PAUSE) {
					DebugLog.d(TAG, "onOutPutCallBack() blocked");
					try {
						this.mAudioPlayer.pause();
						this.notEmpty.await();
					} catch (Exception localException) {
						localException.printStackTrace();
					}
				}

				// After a stop the chunk is dropped, and no progress is sent.
				if (this.mTtsStatus == TtsStatus.RUNNING) {
					this.mAudioPlayer.play(stream.length, stream);
					sendProcessCallback(this.mTtsListener, procBegin);
				}
			} finally {
				lock.unlock();
			}
		}
	}

	public void setLogger(ISpeechLogListener logger) {
		this.mLogger = logger;
	}

	/**
	 * Holds requests in a blocking queue. mNewListener is the listener from the most recent post
	 * and is given to the next speak it handles.
	 */
	private class TtsRunThread extends BaseThread {
		LinkedBlockingQueue<SpeechSynthesizer.TtsMessage> mTtsQueue = new LinkedBlockingQueue();
		ISynthesizerListener mNewListener = null;

		private int mTextLen = 0;

		private TtsRunThread() {
		}

		/**
		 * When a post arrives during speech, the current speech is stopped first; that also
		 * empties the queue. The new message is added afterwards, so it is not removed.
		 */
		public void postMessage(SpeechSynthesizer.TtsMessage msg,
				ISynthesizerListener listener) {
			if ((SpeechSynthesizer.this.mTtsStatus == SpeechSynthesizer.TtsStatus.RUNNING)
					|| (SpeechSynthesizer.this.mTtsStatus == SpeechSynthesizer.TtsStatus.PAUSE)) {
				SpeechSynthesizer.this.ttsStop(SpeechSynthesizer.this.mTtsListener);
				SpeechSynthesizer.this.mTtsListener = listener;
			}
			this.mNewListener = listener;
			this.mTtsQueue.add(msg);
		}

		public void clear() {
			while (!this.mTtsQueue.isEmpty())
				this.mTtsQueue.remove();
		}

		/**
		 * take blocks until a message arrives. An interrupt is only logged, and the loop goes on
		 * while running is set.
		 */
		protected void threadProc() {
			SpeechSynthesizer.TtsMessage msg;
			while (this.running)
				try {
					msg = this.mTtsQueue.take();
					if (msg == null) {
						continue;
					}
					handleMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}

		public int getSpeakTextLen() {
			return this.mTextLen;
		}

		private void handleMessage(SpeechSynthesizer.TtsMessage msg) {
			if (msg == null) {
				return;
			}
			switch (msg.messageType) {
			default:
				break;
			case AISOUND_INIT:
				Logging.d(TAG, "handleMessage | INIT");
				// 初始化引擎
				SpeechSynthesizer.this.syncInitAisound();
				break;
			case TTS_ADD:
				Logging.d(TAG, "handleMessage | TTS_ADD");
				// Engines are created lazily here if destroy or a failed setup left either one
				// null.
				if ((null == mAisoundEngine) || (mTtsMscEngine == null)) {
					SpeechSynthesizer.this.initEngine();
				}

				String text = (String) msg.text;
				if (null != text) {
					// The length is doubled and used as the denominator for progress percentages.
					this.mTextLen = (text.length() * 2);
				}

				// The "cloud" type goes straight to the cloud engine. Any other type tries local,
				// retries init once, and falls back to cloud if local still cannot start.
				if (SpeechSynthesizer.this.mParams.getTTSEngineType().equals(
						"cloud")) {
					SpeechSynthesizer.this.startMscSpeak(text, this.mNewListener);

				} else {
					// 如果本地离线引擎没有初始化,再尝试重新初始化
					if (!SpeechSynthesizer.this.mAisoundInitFlag) {
						SpeechSynthesizer.this.syncInitAisound();
						// 如果重新初始化还是不成功,则走云平台
						if (!SpeechSynthesizer.this.mAisoundInitFlag) {
							// 如果使用的是离线角色，切换到云发音人后转到云平台
							if (SpeechSynthesizer.this.mParams.getTTSEngineType()
									.equals("local")) {
								if (SpeechSynthesizer.this.mParams
										.getLocalTTSRole().equals(
												"xiaoyan")) {
									SpeechSynthesizer.this.mParams
											.setCloudTTSRole("xiaoyan");
								} else {
									SpeechSynthesizer.this.mParams
											.setCloudTTSRole("xiaoyu");
								}
							}
							SpeechSynthesizer.this.startMscSpeak(text, this.mNewListener);

						} else {
							SpeechSynthesizer.this.startAisoundSpeak(text, this.mNewListener);
						}
					} else {
						SpeechSynthesizer.this.startAisoundSpeak(text, this.mNewListener);
					}
				}
				// Clears the caller info after each speak request, whichever path handled it.
				TtsMscConfig.setCallerInfo(null);
				break;
			case UNINIT:
				Logging.d(TAG, "handleMessage | UNINIT");
				if (SpeechSynthesizer.this.mTtsStatus != TtsStatus.UNINIT)
					SpeechSynthesizer.this.ttsDestory();
			}
		}
	}

	private class TtsMessage {
		public SpeechSynthesizer.TtsMessageType messageType;
		public Object text;

		private TtsMessage() {
		}
	}

	/**
	 * Created once per cloud request. It plays queued chunks and ends when the end has been marked
	 * and the queue is empty. An optional timer stops the cloud engine if no audio position has
	 * arrived within the configured delay.
	 */
	private class MscPlayerThread extends BaseThread {
		public int mTimeOutErrorCode;
		private final LinkedBlockingQueue<byte[]> mAudioQueue = new LinkedBlockingQueue();
		private List<byte[]> mTempList = new ArrayList<byte[]>();
		/**
		 * byte[] uses identity equality, so each chunk maps to the position recorded for that
		 * exact array.
		 */
		private HashMap<byte[], Integer> mAudioPos = new HashMap<byte[], Integer>();
		private int mPos = 0;
		private boolean isEndData = false;
		private boolean isStarted = false;
		private boolean isTimeOutStopped = false;
		private Object mLock = new Object();
		private Timer mTimer;

		public MscPlayerThread() {
			int cloundTTSDelay = SpeechSynthesizer.this.mParams.getCloudTTSDelay();
			Logging.d(SpeechSynthesizer.TAG,
					"MscPlayerThread TtsWeb Timeout = " + cloundTTSDelay);
			if (cloundTTSDelay > 0) {
				this.mTimer = new Timer();
				LoggingTime.i(SpeechSynthesizer.TAG,
						"MscPlayerThread start timer");
				// Runs once after the delay. A position of 0 means no audio yet, so it marks the
				// timeout, sets the error code and stops the cloud engine. Otherwise it only logs.
				mTimer.schedule(new TimerTask() {
					public void run() {

						synchronized (SpeechSynthesizer.MscPlayerThread.this.mLock) {
							if (SpeechSynthesizer.MscPlayerThread.this.mPos == 0) {
								LoggingTime
										.d(SpeechSynthesizer.TAG,
												"time up | stop msc tts");
								SpeechSynthesizer.MscPlayerThread.this.isTimeOutStopped = true;
								SpeechSynthesizer.MscPlayerThread.this.mTimeOutErrorCode = 800024;
								SpeechSynthesizer.this.mTtsMscEngine.stop();
							} else {
								LoggingTime.d(SpeechSynthesizer.TAG,
										"time up pos = "
												+ SpeechSynthesizer.MscPlayerThread.this.mPos);
							}

						}
						SpeechSynthesizer.MscPlayerThread.this.mTimer
								.cancel();
					}
				}, cloundTTSDelay);
			}
		}

		/**
		 * Chunks from the previous call are queued first, tagged with the position saved after
		 * that call. The new audio is then split into 1600-byte chunks and held back; for example,
		 * 4000 bytes become 1600, 1600 and 800.
		 */
		public void addAudioData(byte[] audioData, int pos) {
			if (audioData == null) {
				Logging.d(SpeechSynthesizer.TAG,
						"MscPlayerThread data null ");
				return;
			}

			synchronized (this.mTempList) {
				LoggingTime.i(SpeechSynthesizer.TAG,
						"MscPlayerThread add length = " + audioData.length
								+ " pos=" + pos + " oldPos=" + this.mPos);
				while (this.mTempList.size() > 0) {
					byte[] temp = this.mTempList.remove(0);
					this.mAudioPos.put(temp, Integer.valueOf(this.mPos));
					this.mAudioQueue.add(temp);
				}

				// 分配1.6K大小buffer
				int sum = 0;
				while (sum < audioData.length) {
					byte[] data = new byte[1600];
					int len = data.length;

					if (audioData.length - sum < len) {
						len = audioData.length - sum;
						data = new byte[len];
					}

					System.arraycopy(audioData, sum, data, 0, len);
					this.mTempList.add(data);
					sum += len;
				}
				this.mPos = pos;
			}
		}

		/**
		 * Releases the held-back chunks and marks the end. The empty array added afterwards wakes
		 * a take() that is waiting; it is not played because its length is 0.
		 */
		public void endAudioData() {
			synchronized (this.mTempList) {
				while (this.mTempList.size() > 0) {
					byte[] temp = this.mTempList.remove(0);
					this.mAudioPos.put(temp, Integer.valueOf(this.mPos));
					this.mAudioQueue.add(temp);
				}
				this.isEndData = true;
				Logging.d(SpeechSynthesizer.TAG,
						"MscPlayerThread endAudioData ");
				if (this.mTempList.size() == 0) {

					this.mAudioQueue.add(new byte[0]);
				}
			}
		}

		/**
		 * Takes a chunk and then holds the shared lock while it waits out a pause and plays. The
		 * first chunk that plays sends the begin callback. Nothing plays after a timeout stop.
		 */
		protected void threadProc() {
			setName("MscPlayerThread");
			Logging.e(SpeechSynthesizer.TAG,
					"MscPlayerThread running...");

			while (this.running) {
				try {
					// The chunk is taken before the shared lock is held, so pause waits and
					// playback are serialised with onOutPutCallBack.
					byte[] data = (byte[]) this.mAudioQueue
							.take();
					SpeechSynthesizer.this.lock.lock();
					try {
						while (SpeechSynthesizer.this.mTtsStatus == TtsStatus.PAUSE) {
							DebugLog.d(SpeechSynthesizer.TAG, "threadProc blocked");
							try {
								SpeechSynthesizer.this.mAudioPlayer.pause();
								SpeechSynthesizer.this.notEmpty.await();
							} catch (Exception localException) {
								localException.printStackTrace();
							}
						}
						if (SpeechSynthesizer.this.mTtsStatus == TtsStatus.RUNNING
								&& data.length > 0) {
							synchronized (this.mLock) {
								if (!this.isTimeOutStopped) {
									if (!this.isStarted) {
										this.isStarted = true;
										Logging.d(
												SpeechSynthesizer.TAG,
												"startMscSpeak begin");
										SpeechSynthesizer.this
												.sendBeginCallback(SpeechSynthesizer.this.mTtsListener);
									}
									if (SpeechSynthesizer.this.mTtsStatus == TtsStatus.RUNNING) {
										// A chunk without a recorded position uses the latest one.
										Integer pos = this.mAudioPos.get(data);
										if (pos == null) {
											pos = this.mPos;
										}
										SpeechSynthesizer.this.onOutPutCallBack(data,
												pos);
									}
								}
							}
						} else {
							Logging.d(SpeechSynthesizer.TAG,
									"MscPlayerThread running not play... ");
						}
						// Ends only after endAudioData, once the queue is empty; the empty marker
						// makes sure this check runs even when no audio came.
						if ((this.mAudioQueue.size() == 0)
								&& (this.isEndData)) {
							break;
						}
					} finally {
						SpeechSynthesizer.this.lock.unlock();
					}
				} catch (InterruptedException localInterruptedException1) {
					Logging.e(SpeechSynthesizer.TAG,
							"MscPlayerThread InterruptedException");
				}

			}

			LoggingTime.i(SpeechSynthesizer.TAG,
					"MscPlayerThread finish...");
		}
	}

	private static enum TtsMessageType {
		AISOUND_INIT, TTS_ADD, UNINIT;
	}

	@Override
	public void onWatchCallBack(int progress, String currentWord) {
	}
}
