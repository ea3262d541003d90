/*
 * Turns raw engine result bytes into RecognizerResult entries. The bytes are decoded as UTF-8 and
 * wrapped with the current focus and a fixed engine type. The latest result is also kept in a
 * static field.
 */
package com.iflytek.base.speech.config;

import com.iflytek.base.speech.interfaces.IResultsAnalyser;
import com.iflytek.base.speech.interfaces.RecognizerResult;
import com.iflytek.yd.log.Logging;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 识别结果解析类
 */
public class ResultsAnalyser implements IResultsAnalyser {
    
    public static final String RECOGN_VERSION = "1.0";
    private static final String TAG = "ViaFly_ActionAnalyser";
    
    protected String mAitalkScene = null;
    protected String mMscType = null;
    
    /**
     * Static, so it is shared by all analysers and holds the most recent result from any of them.
     */
    public static RecognizerResult mLastMscResult = null;

    @Override
    public void setMscFocus(String focus) {
    	mMscType = focus;
    }

	public void setAitalkScene(String aitalkScene) {
		mAitalkScene = aitalkScene;
	}
	
    /**
     * Returns 0 on null input or a failed decode. Otherwise it returns the list size, which also
     * counts entries the caller added earlier: a list holding 2 entries yields 3.
     */
    public int getMscResults(byte[] results, List<RecognizerResult> desResult) {
    	if (null == results || null == desResult) {
			Logging.e(TAG, "getMscResults result or desResult null.");
			return 0;
		}
    	
		String strResult = "";
    	try {
			strResult = new String(results, "UTF-8");
			Logging.e(TAG, "getMscResults result  " + strResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}
		
        RecognizerResult ret = getActionResult(strResult);
		if(ret != null){
			mLastMscResult = ret;
			desResult.add(ret);
		}
        return desResult.size();
    }

    /**
     * A null string becomes empty; the focus set through setMscFocus is stored as the result's
     * type.
     */
    private RecognizerResult getActionResult(String strResult){
    	if(strResult == null){
    		strResult = "";
    	}
    	// 16: MSC引擎类型
    	return new RecognizerResult(RECOGN_VERSION, 0, 16, mMscType, "", strResult);
    }
}
