/*
 * Hands out one shared speech recognizer and one shared synthesizer, built lazily by initAll,
 * which also sets up settings, the environment and the recognition config. Every public method is
 * synchronized on the class and calls initAll first; setup is skipped once mEnv is set, so later
 * calls get the same objects.
 */
package com.iflytek.base.speech.factory;

import android.content.Context;

import com.iflytek.base.enviroment.Environment;
import com.iflytek.base.settings.IflySetting;
import com.iflytek.base.speech.config.AsrMscConfig;
import com.iflytek.base.speech.impl.SpeechRecognizer;
import com.iflytek.base.speech.impl.SpeechSynthesizer;
import com.iflytek.base.speech.interfaces.ISpeechRecognizer;
import com.iflytek.base.speech.interfaces.ISpeechSynthesizer;
import com.iflytek.yd.log.Logging;

public class SpeechFactory {
	private static SpeechRecognizer mReco = null;
	private static SpeechSynthesizer mTts = null;
	private static Environment mEnv = null;

	public static synchronized ISpeechRecognizer createSpeechRecognizer(
			Context context) {
		initAll(context);
		return mReco;
	}

	public static synchronized ISpeechSynthesizer createSpeechSynthesizer(
			Context context) {
		initAll(context);
		return mTts;
	}

	public static synchronized void setSpeechConfig(Context context,
			String appId, int  timeout) {
		// Setup runs first so the config already holds the environment's app config before appId
		// and timeout are written into it.
		initAll(context);
		AsrMscConfig config = AsrMscConfig
				.getInstance(context.getApplicationContext());
		config.setAppid(appId);
		config.setTimeout(timeout);
	}

	public static synchronized void release() {
	}	

	// ================================================================================================
	/** 私有属性和方法 **/
	private static void initAll(Context context) {
		Logging.setDebugLogging(false);
		// mEnv serves as the setup-done flag; the config receives the environment's app config
		// before the recognizer is created and synchronously initialised.
		if (mEnv == null) {
			IflySetting.createInstance(context);
			mEnv = Environment.getInstance(context.getApplicationContext());
			AsrMscConfig config = AsrMscConfig.getInstance(context
					.getApplicationContext());
			mEnv.onConfigurationChanged(context.getResources()
					.getConfiguration(), context);
			config.setAppconfig(mEnv.getAppConfig());

			mReco = SpeechRecognizer.createInstance(context
					.getApplicationContext());
			mReco.syncInit();
			mTts = SpeechSynthesizer.getInstance(context
					.getApplicationContext());
		}
	}

}
