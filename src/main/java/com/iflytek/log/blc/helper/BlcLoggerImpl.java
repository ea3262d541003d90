/*
 * Maps the IBlcLogger calls onto the base operation-log helper. Each setter checks its argument
 * and, if it is non-empty, writes it into the process-wide BlcParams store. appendOperationLog
 * turns a code and a start time into a success record tagged with the stored package name.
 */
package com.iflytek.log.blc.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.log.blc.interfaces.IBlcLogger;
import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.yd.log.Logging;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务日志记录实现类
 * 
 *
 */
final public class BlcLoggerImpl extends BaseOpLogHelper implements IBlcLogger {

	/**
	 * 构造函数
	 * @param context
	 */
	public BlcLoggerImpl(Context context){
		super(context);
	}
	
	@Override
	public void appendOperationLog(String code, long startTime, 
			String auditKey) {

		Map<String, String> pMaps = new HashMap<String, String>();
		// The start time is sent as a decimal string even when it is zero or negative, while the
		// base helper replaces such a start time with the current time for the record's own start
		// field.
		pMaps.put("timestamp", "" + startTime);
		if (!TextUtils.isEmpty(auditKey))
			pMaps.put("auditkey", auditKey);

		// The package name is read from BlcParams, so setPackageName must run first; otherwise the
		// name is null and the base builder leaves the package unset.
		super.appendOpLog(code, startTime, "success", pMaps, BlcParams.getPackageName());
		
	}
	
	@Override
	public void setAppId(String appid) {
		// Each setter ignores empty input with a debug message, so any earlier value in BlcParams
		// stays in place.
		if(TextUtils.isEmpty(appid)){
			Logging.d("WebappLogHelper", "setAppId appid is empty");
		}
		else{
			BlcParams.setAppId(appid);
		}
		
	}
	
	@Override
	public void triggerUpload() {
		// This only reschedules: the manager drops queued automatic uploads and fires a single
		// upload about two seconds later.
		if (getOpLogManager() != null) {
			Logging.d("WebappLogHelper", "triggerUpload");
			getOpLogManager().scheduleUpload();
		}
	}
	
	@Override
	public void setPackageName(String pkgName) {
		if(TextUtils.isEmpty(pkgName)){
			Logging.d("WebappLogHelper", "setPackageName packageName is empty");
		}
		else{	
			BlcParams.setPackageName(pkgName);
		}
	}

	@Override
	public void setVersion(String name, String code) {
		// Both version parts must be non-empty, or neither is stored.
		if(TextUtils.isEmpty(name) || TextUtils.isEmpty(code)){
			Logging.d("WebappLogHelper", "setVersion versionName or versionCode is empty");
		}
		else{
			BlcParams.setVersionName(name);
			BlcParams.setVersionCode(code);
		}
	}

	@Override
	public void setBlcUid(String uid) {
		if(TextUtils.isEmpty(uid)){
			Logging.d("WebappLogHelper", "setBlcUid is empty");	
		}
		else{	
			BlcParams.setBlcUid(uid);
		}
	}

	@Override
	public void setChannel(String channel) {
		if(TextUtils.isEmpty(channel)){
			Logging.d("WebappLogHelper", "setChannel is empty");	
		}
		else{
			BlcParams.setChannel(channel);
		}
	}
}
