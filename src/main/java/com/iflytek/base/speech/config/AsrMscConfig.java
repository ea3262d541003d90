/*
 * Builds the comma-separated key=value parameter strings a speech recognition engine needs for
 * init, login and each session, and keeps the per-session settings those strings read. Callers set
 * state first: focus through isNeedReinit, language extras through setMscLangParam, the search
 * entry, upload type and timeout. They then ask for getInitParam, getLoginParam or
 * getSessionParam. Any pair that goes through appendParams is skipped when its value is null,
 * empty or holds a comma, so unset settings drop out. The focus "humming" switches the server URL
 * and adds music-key parameters.
 */
package com.iflytek.base.speech.config;

import android.content.Context;
import android.content.Intent;

import com.iflytek.base.speech.binder.CallerInfo;
import com.iflytek.viafly.blc.BliUrlConstant;
import com.iflytek.viafly.utils.TelephonyUtil;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.msc.interfaces.MscType;
import com.iflytek.yd.util.StringUtil;

public class AsrMscConfig extends MscConfig {

    private static final String TAG = "SPEECH_AsrMscConfig";

    public static final  int MSC_UPLOAD_TYPE_PCM =0;
    public static final  int MSC_UPLOAD_TYPE_FEA =1;
    public static final int MSC_ASR_TIMEOUT = 15000;
    
    public static final int DEF_SPEECH_TIMEOUT = 60000; // 60s
    public static final int DEF_VAD_BPOS = 5 * 1000; // 5s
    public static final int DEF_VAD_EPOS = 10 * 1000; // 10s

    /**
     * Singleton created lazily by getInstance; it is public and static, so other code can also
     * read it directly.
     */
    public static AsrMscConfig mInstance;
    /**
     * Chooses the aue audio encoding in getSessionParam; MSC_UPLOAD_TYPE_FEA forces feature upload
     * and overrides the sample-rate rules there.
     */
    private int mMscUploadType = MSC_UPLOAD_TYPE_PCM;	//上传类型，抓点用
    private String mMscSearchEntry = null;	//实时传词所用词条
    private String mMscAction = null;
	protected String mMscLang = null;	//语言,识别用
    protected String mMscAccent = null;	//方言,识别用
    protected String mMscDomain = null;	//识别用
    protected String mExtParam = null;	//扩展参数
    protected String mEvaCategory = null;	//口语评测场景,评测用
    protected String mAudioType = null;	//音频类型,哼唱用
    protected String mMusicKey = null;	//music_key,哼唱用
    
    /**
     * Written only by isNeedReinit; getServerUrl and getLoginParam read it to pick the humming URL
     * and music key.
     */
    private String mMscFocus = null;	//当前识别焦点，多语言用
	private String mAppid = "YOUR_APP_ID";
	/**
	 * Starts at 15000 ms; getInitParam overwrites it with its timeout argument, and getLoginParam
	 * sends whatever value is stored here.
	 */
	private int mMscTimeOut = MSC_ASR_TIMEOUT;	//超时时间
	
	private static final String CMCC_APPID = "YOUR_APP_ID";
	private static final String MSC_HUMMINT_URL = "http://qbh.speech.example/qbh.htm";
    
    /**
     * Static, so every instance shares one caller; getCallInfo reads it back.
     */
    private static CallerInfo mCallerInfo = null;

    /**
     * Synchronized so concurrent first calls build only one instance; keeping the application
     * context stops the long-lived singleton from holding an activity.
     */
    public static synchronized AsrMscConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AsrMscConfig(context.getApplicationContext());
        }
        return mInstance;
    }

    private AsrMscConfig(Context context) {
        super(context);
    }
    
	@Override
	public String getServerUrl() {
		String url = BliUrlConstant.getMscURL();
		// Only the "humming" focus replaces the default URL; any other focus, including null,
		// keeps the default.
		if("humming".equals(mMscFocus)){
			url = MSC_HUMMINT_URL;
		}
		return url;
	}

	/**
	 * 返回MSC引擎类型，用于区分MSC各调用处
	 */
	@Override
	public MscType getMscType(String scene) {
		return MscType.other;
	}

    public int getMscUploadType() {
        return mMscUploadType;
    }

    /**
     * 设置appid
     * @param appid
     */
    public void setAppid(String appid) {
        mAppid = appid;
    }
    
    public void setMscUploadType(int type) {
        mMscUploadType = type;
    }

    /**
     * 设置评价类别
     * @param category 评价类型值
     */
    public void setEvaCategory(String category) {
        this.mEvaCategory = category;
    }
    
    /**
     * 获取评测类型
     */
    public String getEvaCategory(){
    	return mEvaCategory;
    }


    /**
     * 获取实时传词所用词条
     */
    public String getSearchEntry() {
		return mMscSearchEntry;
	}

    /**
     * 设置实时传词所用词条
     */
	public void setSearchEntry(String searchEntry) {
		this.mMscSearchEntry = searchEntry;
	}
	
    
    /**
     * 初始化MSC参数
     */
    public String getInitParam(String appid, int timeout) {
    	StringBuilder info = new StringBuilder();
    	String apnType = getAppConfig().getApnType().toString();
    	String url = getServerUrl();
        
        // Storing the timeout here makes a later getLoginParam send the same value.
        mMscTimeOut = timeout;
        // Written directly rather than through appendParams; because the builder is then
        // non-empty, each later appendParams call adds a leading comma, giving
        // "vad_enable=true,auth=0,wap_proxy=...".
        info.append("vad_enable=true,auth=0");
        appendParams(info, "wap_proxy", apnType);
        appendParams(info, "appid", appid);
        appendParams(info, "server_url", url);
        appendParams(info, "timeout", mMscTimeOut+"");
        appendParams(info, "delay_init", "1");
        
        return info.toString();
    }

    /**
     * 识别会话参数
     */
	@Override
	public String getSessionParam(String scene, int sampleRate) {
		String apnType = getAppConfig().getApnType().toString();
		StringBuilder paraStr = new StringBuilder();
		appendParams(paraStr, "wap_proxy", apnType);
		appendParams(paraStr, "imei", getAppConfig().getIMEI());
		appendParams(paraStr, "imsi", getAppConfig().getIMSI());
		appendParams(paraStr, "sid", getAppConfig().getUid());
		appendParams(paraStr, "downfrom", getAppConfig().getDownloadFromId());	//下载渠道
		appendParams(paraStr, "net_subtype", TelephonyUtil.getNetworkTypeName(mContext));	//当前网络制式
		
		appendParams(paraStr, "caller.pkg", mContext.getPackageName());
		
		// A non-empty search entry sends vahints in place of all the audio format fields.
		if (!StringUtil.isEmpty(mMscSearchEntry)) {
			appendParams(paraStr, "vahints", mMscSearchEntry);
		} else {
			// Appended raw, bypassing the appendParams checks; the leading comma joins it to the
			// pairs appended above.
			paraStr.append(",ssm=1,auf=audio/L16;rate="+sampleRate);
			// The encoding is chosen in this order: feature upload first, then an 8000 Hz rate
			// gives speex, then the "evaluate" scene gives speex-wb, otherwise no aue is sent. For
			// example, PCM upload at 16000 Hz with scene "evaluate" adds ",aue=speex-wb".
			if (MSC_UPLOAD_TYPE_FEA == mMscUploadType) {
				paraStr.append(",aue=feature;-1");
			} else if (8000 == sampleRate) {
				paraStr.append(",aue=speex");
			} else if ("evaluate".equals(scene)) {
				paraStr.append(",aue=speex-wb");
			}
		}
		
		String scn = scene;
		String lang = mMscLang;
		String accent = mMscAccent;
		String domain = mMscDomain;
		Logging.d(TAG, " domain="+domain+" lang="+lang+" accent="+accent);
		
		//哼唱
		if ("humming".equals(scn)) {
			appendParams(paraStr, "sch", "1");
			appendParams(paraStr, "rst", "json");
			appendParams(paraStr, "music_key", getInstance(mContext).getMusicKey());
			appendParams(paraStr, "sub","qbh");
			appendParams(paraStr, "audio_type", getInstance(mContext).getAudioType());
		}else if ("sms".equals(scn)) {//自学习
			appendParams(paraStr, "sch", "0");
			appendParams(paraStr, "rst", "json");
			
			// Unset language, accent and domain fall back to zh_cn, mandarin and iat.
			if(!StringUtil.isEmpty(lang)){
				appendParams(paraStr, "language", lang);
			}else{
				appendParams(paraStr, "language", "zh_cn");
			}
			if(!StringUtil.isEmpty(accent)){
				appendParams(paraStr, "accent", accent);
			}else{
				appendParams(paraStr, "accent", "mandarin");
			}
			if(!StringUtil.isEmpty(domain)){
				appendParams(paraStr, "domain", domain);
			}else{
				appendParams(paraStr, "domain", "iat");
			}
			// Appended raw, so the extra string may carry several comma-separated pairs that
			// appendParams would reject.
			if(!StringUtil.isEmpty(mExtParam)){
				paraStr.append("," + mExtParam);
			}

		}  else {
			// Any other scene gets the assistant fields, with the scene itself sent as vascn.
			appendParams(paraStr, "vaaction", mMscAction);
			appendParams(paraStr, "sch", "1");
			appendParams(paraStr, "vaver", "1.1");
			appendParams(paraStr, "vascn", scn);
			appendParams(paraStr, "vaclientver", getAppConfig().getVersion());
			appendParams(paraStr, "vadownfrom", getAppConfig().getDownloadFromId());	//下载渠道
			appendParams(paraStr, "vaapn", getAppConfig().getApnType().toString());
			appendParams(paraStr, "varesolution",getAppConfig().getDisplaySize());
			appendParams(paraStr, "vaimei",getAppConfig().getIMEI());
			appendParams(paraStr, "vaimsi",getAppConfig().getIMSI());
			
			appendParams(paraStr, "sub", "iat");
			appendParams(paraStr, "ent", "sms16k");
			appendParams(paraStr, "vatranslatesrc", null);
			appendParams(paraStr, "vatranslatetgt", null);
			appendParams(paraStr, "vauid", getAppConfig().getUid());
		} 
		return paraStr.toString();
	}

	/**
	 * 登陆验证参数
	 */
	public String getLoginParam(String appid) {
		String url= getServerUrl();
		String apn = getAppConfig().getApnType().toString();
		
		// Unlike getInitParam, voice activity detection is off here, and the timeout is the one
		// stored by the last getInitParam or setTimeout call.
		StringBuilder str = new StringBuilder();
		appendParams(str, "appid", appid);
		appendParams(str, "server_url", url);
		appendParams(str, "wap_proxy", apn);
		appendParams(str, "delay_init", "1");
		appendParams(str, "auth", "0");
		appendParams(str, "vad_enable", "false");
		appendParams(str, "timeout", mMscTimeOut+"");	//超时
		appendParams(str, "net_detect", "0");	//只用SDK定义网络
		
		appendParams(str, "imei", getAppConfig().getIMEI());
		appendParams(str, "imsi", getAppConfig().getIMSI());
		appendParams(str, "sid", getAppConfig().getUid());
		appendParams(str, "downfrom",getAppConfig().getDownloadFromId());	//下载渠道
		appendParams(str, "net_subtype", TelephonyUtil.getNetworkTypeName(mContext));	//当前网络制式
		
		// Reads the focus last set by isNeedReinit, so the music key is sent only while humming is
		// the focus.
		if("humming".equals(AsrMscConfig.getInstance(mContext).getFocus())){
			appendParams(str, "music_key", getInstance(mContext).getMusicKey());
		}
		
		return str.toString();
	}

    /**
     * Appends one pair after trimming the key and removing every space from the value. The pair is
     * skipped when the builder, key or value is null, when the key or value is then empty, or when
     * the value holds a comma, since commas separate pairs. For example, key " sch " with value "1
     * " appends "sch=1" to an empty builder or ",sch=1" to a non-empty one.
     */
    public static void appendParams(StringBuilder builder, String key, String value) {
        if (builder == null || key == null || value == null) {
            return;
        }

        key = key.trim();
        value = value.replace(" ", "");
        if (key.length() == 0) {
            Logging.e("SPEECH", "appendParams empty KEY");
            return;
        }

        if (value.length() == 0) {
            Logging.e("SPEECH", "appendParams empty Value key=" + key);
            return;
        }

        if( value.indexOf(',') >= 0 ) {
            Logging.e("SPEECH", "erroe value:"+value+" key="+key);
            return;
        }

        // A separator goes only between pairs, so appendParams never puts a comma before the first
        // pair.
        if (builder.length() > 0) {
            builder.append(',');
        }
        builder.append(key);
        builder.append('=');
        builder.append(value);
    }
	@Override
	public String getUserId() {
		return "";
	}

	@Override
	public String getUserPasswd() {
		return null;
	}
	
	public static void setCallerInfo(CallerInfo callerinfo){
		mCallerInfo = callerinfo;
	}
	
	public CallerInfo getCallInfo(){
		return mCallerInfo;
	}

	@Override
	public void setMscAction(String act) {
		mMscAction = act;
	}

	/**
	 * 设置当前识别参数，语言、方言等
	 * @param intent
	 */
	public void setMscLangParam(Intent intent) {
		// Each missing extra becomes null and clears any earlier value; getSessionParam then uses
		// defaults or drops the key.
		mMscLang = intent.getStringExtra("web_language");
        mMscAccent = intent.getStringExtra("web_accent");
        mMscDomain = intent.getStringExtra("web_domain");
        mAudioType = intent.getStringExtra("audio_type");
        mMusicKey = intent.getStringExtra("music_key");
        mExtParam = intent.getStringExtra("web_param");
	}
	
    /**
     * 当识别焦点发生改变时是否需要中断引擎，重新初始化（比如哼唱等）
     */
    public boolean isNeedReinit(String focus) {
    	// A null focus returns false and leaves the stored focus unchanged. Otherwise it returns
    	// true only when the new focus differs from the stored one and either of them is
    	// "humming", then stores the new focus. For example, "humming" to "sms" gives true, "sms"
    	// to "iat" gives false, and "humming" to "humming" gives false.
    	boolean ret = false;
    	if(focus != null){
    		if("humming".equals(mMscFocus) || "humming".equals(focus)){
    			if(focus != null && !focus.equals(mMscFocus)){
    				ret = true;
    			}
    		}
    		Logging.d(TAG, "isNeedReinit old="+mMscFocus+" new="+focus+" ret="+ret);
    		mMscFocus = focus;
    	}
    	return ret;
    }

	@Override
	public String getLang() {
		return mMscLang;
	}

	@Override
	public String getAccent() {
		return mMscAccent;
	}

	@Override
	public String getDomain() {
		return mMscDomain;
	}

	@Override
	public String getAudioType() {
		return mAudioType;
	}

	@Override
	public String getMusicKey() {
		return mMusicKey;
	}

	@Override
	public String getFocus() {
		return mMscFocus;
	}

	@Override
	public int getSampleRate() {
		// Fixed at 16000 whatever rate getSessionParam is later given.
		return 16000;
	}

	@Override
	public AppConfig getAppConfig() {
		return mAppConfig;
	}

	@Override
	public String getAppId() {
		return mAppid;
	}
	
	public int getTimeout(){
		return mMscTimeOut;
	}
	
	/**
	 * Changes the timeout that getLoginParam sends, until the next getInitParam overwrites it.
	 */
	public void setTimeout(int t){
		mMscTimeOut = t;
	}

}
