/*
 * Builds XML command requests for uploading log lines and for fetching log-control data, encodes
 * them, posts them over HTTP and turns the responses into callback notifications. A log upload
 * goes through sendRequest, which DES-encrypts the body with a key derived from the request time
 * and can gzip the result. A control fetch goes through sendGzipRequest, which gzips the body and
 * XORs it with a time-based key, remembering that time in requestTimes. Both paths register a
 * PendingRequest under the request id before posting. onResult picks the decoding by whether a
 * time was stored for that id, and both onResult and onError clear the id's entries.
 */
package com.iflytek.log.blc.operation.impl;

import android.text.TextUtils;

import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.log.blc.operation.entities.BlcProtocolCmdType;
import com.iflytek.log.blc.operation.entities.ParamList;
import com.iflytek.log.blc.operation.interfaces.OperationCallback;
import com.iflytek.log.blc.operation.interfaces.OperationStats;
import com.iflytek.log.util.GzipUtils;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.ZipUtils;
import com.iflytek.yd.util.security.DESEncrypter;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BlcLogSender implements OperationStats, OnHttpRequestListener{
	private static final String TAG = "UserManager";
	private OperationCallback callback;
	private HttpContext httpContext;
	private AppConfig appConfig;
	private String baseUrl;
	/**
	 * key is set only by sendRequest, so it stays null for requests sent through sendGzipRequest.
	 */
	class PendingRequest {
		HttpSimpleRequest request;
		byte[] key;
	}
	private HttpSimpleRequest currentRequest;
	/**
	 * An entry is added before each post and removed in onResult or onError; a response whose id
	 * has no entry is dropped.
	 */
	private HashMap<Long, PendingRequest> pendingRequests = new HashMap<Long, PendingRequest>();
	/**
	 * Only the gzip path stores a time here, and onResult relies on that to tell the two encodings
	 * apart.
	 */
	private Map<Long, String> requestTimes;
	
	
	public BlcLogSender(OperationCallback callback, HttpContext httpContext, AppConfig appCopnfig, String url){
		this.callback = callback;
		this.httpContext = httpContext;
		this.appConfig = appCopnfig;
		this.baseUrl = url;
		this.requestTimes = new HashMap<Long, String>();
	}
	
	/**
	 * 上传统计信息
	 * @param logs
	 * 			统计信息
	 */
	@Override
	public long getTotalOf(ArrayList<String> logs) {
		ParamList paramList = new ParamList();
		
		for (String str : logs) {
			paramList.addParam("log", str);
		}
		return sendRequest(25,buildUploadXml(BlcProtocolCmdType.uplog, paramList, "","")
				, null, null, true);
	}
	
	
	/**
	 * 获取控制日志
	 */
	@Override
	public long getTotal() {
		ParamList paramList = new ParamList();
		return sendGzipRequest(37, buildControlXml(BlcProtocolCmdType.logctrl,paramList, "",""));
	}
	
	/**
	 * Reports a status code with no OperationInfo; does nothing when no callback was given.
	 */
	private void notifyStatus(int what, long id, int operationType){
		if (null != callback) {
			callback.onOperation(what, null, id, operationType);
		}
	}
	
	private void notifyInfo(OperationInfo operationInfo, long id, int operationType){
		if (null != callback) {
			callback.onOperation(0, operationInfo, id, operationType);
		}
	}
	
	/**
	 * When upload has data, the plain body becomes an eight-character decimal length of the UTF-8
	 * request, then the request bytes, then upload; otherwise only the request bytes are
	 * encrypted.
	 */
	private byte[] encryptPayload(String request, byte[] key, byte[] upload, String tag){
		byte[] content;
		try {
			content = request.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			content = request.getBytes();
		}
		byte[] hash = null;
		if (null != upload && upload.length != 0) {
			String up = String.valueOf(content.length);
			String lens = "00000000";
			// Left-pads the length with zeros to eight characters, e.g. a 123-byte request gives
			// "00000123".
			up = lens.substring(0, lens.length() - up.length()) + up;
			try {
				hash = up.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				hash = up.getBytes();
			}
		}
		if (null != upload && upload.length != 0) {
			byte[] data = new byte[content.length + hash.length + upload.length];
			System.arraycopy(hash, 0, data, 0, hash.length);
			System.arraycopy(content, 0, data, hash.length, content.length);
			System.arraycopy(upload, 0, data, hash.length + content.length, upload.length);
			content = data;
		}
		return DESEncrypter.desEncrypt(content, key);
	}
	
	/**
	 * Reverses the DES step with the key stored for the request and reads the bytes as UTF-8.
	 */
	private String decryptPayload(byte[] response, byte[] key){
		byte[]content =  DESEncrypter.desDecrypt(response, key);
		String result = null;
		try {
			result = new String(content,"utf-8");
		} catch (UnsupportedEncodingException e) {
			result = new String(content);
		}
		
		return result;
	}
	
	/**
	 * 发送gzip压缩后按时间异或的请求
	 */
	private  long sendGzipRequest(int operationType, String content){
		currentRequest = HttpRequestFactory.newSimpleRequestInstance(System.currentTimeMillis(), operationType, false, httpContext);
		long requestId = currentRequest.getId();
		currentRequest.setOnHttpRequestListener(this);
		// Uses the platform default charset, not explicit UTF-8.
		byte[] downPost = content.getBytes();
		String v = "2.0";
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		String url = baseUrl + "&v=" + v + "&t=" + time;
		try {
			downPost = ( GzipUtils.gzip(downPost));
		} catch (Exception e1) {
			Logging.e(TAG, "startRequest() gZip error!", e1);
			
		}
		// Stored so onResult can rebuild the XOR key and recognise this request as gzip-encoded.
		this.requestTimes.put(requestId, time);
		
		byte[] pp;
		// The XOR key is the timestamp text followed by the body length in decimal, e.g. a
		// 14-digit timestamp and a 300-byte gzipped body give a 17-character key.
		String str = time + downPost.length;
		pp = str.getBytes();
		
		downPost = GzipUtils.xor(downPost, pp);
		Logging.d(TAG, "url = " + url);
		Logging.d(TAG, "post data  = " + content);
		PendingRequest pending = new PendingRequest();
		pending.request = currentRequest;
		// Registered before posting so the listener finds the entry whenever it fires.
		pendingRequests.put(requestId, pending);
		currentRequest.post(url, downPost);
		return requestId;
	}
	
	/**
	 * 发送DES加密的请求
	 */
	private long sendRequest(int operationType, String content, byte[] upload, String addtionalParams ,boolean isZip){
		currentRequest = HttpRequestFactory.newSimpleRequestInstance(System.currentTimeMillis(), operationType, isZip, httpContext);
		long requestId = currentRequest.getId();
		currentRequest.setOnHttpRequestListener(this);
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
		String url = baseUrl + "?t=" + time;
		// A null value leaves the cmd parameter off the URL.
		if(null != addtionalParams){
			url += "&cmd=" + addtionalParams;
		}
		
		// last three key bytes are taken from the request time
		byte[] key = {'K', 'E', 'Y', '0', '0', 0, 0, 0};
		{	
			// With a time ending in "345" the key becomes 'K','E','Y','0','0','3','4','5'.
			key[5] = (byte) time.charAt(time.length() - 3);
			key[6] = (byte) time.charAt(time.length() - 2);
			key[7] = (byte) time.charAt(time.length() - 1);
		}
		byte[] content2 = encryptPayload(content, key, upload, addtionalParams);
		PendingRequest pending = new PendingRequest();
		pending.request = currentRequest;
		pending.key = key;
		pendingRequests.put(requestId, pending);
		Logging.d(TAG, "url " + url);
		Logging.d(TAG, "post " + content);
		
		// Compression happens after encryption, so the body is gzip of the DES output.
		if (isZip) {
			Logging.d(TAG, "encrypt | content size = " + content2.length);
			content2 = ZipUtils.gZip(content2);
			Logging.d(TAG, "gZip | content size = " + content2.length);
		}
		currentRequest.post(url, content2);
		
		return requestId;
	}

	
	/**
	 * Identity values from BlcParams win and appConfig fills in when they are empty; an empty sid
	 * or ap falls back to appConfig, and any exception makes the method return null.
	 */
	private String buildControlXml(BlcProtocolCmdType cmd, ParamList params, String ap, String sid) {
		String ret = null;
		try {
			XmlDoc request = new XmlDoc();
			XmlElement xmlElement = request.addRoot("request");
			XmlElement cmdElement = xmlElement.addSubElement("cmd");
			cmdElement.setValue(cmd.toString());

			XmlElement baseElement = xmlElement.addSubElement("base");
			XmlElement paramsElement = xmlElement.addSubElement("param");
			String blcAid = BlcParams.getAppId();
			String blcAppKey = BlcParams.getAppKey();
			String blcDownFrom= BlcParams.getChannel();

			if (TextUtils.isEmpty(blcAid)) {
				blcAid = appConfig.getBlcAid();
			}
			if (TextUtils.isEmpty(blcDownFrom)) {
				blcDownFrom = appConfig.getDownloadFromId();
			}
			
			baseElement.addSubElement("aid").setValue(blcAid);

			baseElement.addSubElement("imsi").setValue(appConfig.getIMSI());
			baseElement.addSubElement("imei").setValue(appConfig.getIMEI());
			baseElement.addSubElement("caller").setValue(appConfig.getCaller());
			baseElement.addSubElement("osid").setValue(appConfig.getOSID());
			baseElement.addSubElement("ua").setValue(appConfig.getUserAgent());
			baseElement.addSubElement("version").setValue(appConfig.getVersion());

			if (sid != null && !sid.equals("")) {
				baseElement.addSubElement("sid").setValue(sid);
			} else {
				baseElement.addSubElement("sid").setValue(appConfig.getSid());
			}
			if (ap != null && ap.length() != 0) {
				baseElement.addSubElement("ap").setValue(ap);
			} else {
				baseElement.addSubElement("ap").setValue(
						appConfig.getApnType().toString());
			}
			baseElement.addSubElement("uid").setValue(appConfig.getUid());
			baseElement.addSubElement("df").setValue(blcDownFrom);
			// The appkey element is written only when BlcParams has a non-empty key.
			if(!TextUtils.isEmpty(blcAppKey)){			
				baseElement.addSubElement("appkey").setValue(blcAppKey);
			}
			ArrayList<ParamList.Param> paramList = params.getParams();
			for (int i = 0; i < paramList.size(); i++) {
				paramsElement.addSubElement(paramList.get(i).name).setValue(
						paramList.get(i).value);
			}
			ret = XmlPacker.pack(request);

		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Same layout as buildControlXml, except version and uid also come from BlcParams with
	 * appConfig fallback, and no appkey element is written.
	 */
	private String buildUploadXml(BlcProtocolCmdType cmd, ParamList params, String ap, String sid) {
		String ret = null;
		try {
			XmlDoc request = new XmlDoc();
			XmlElement xmlElement = request.addRoot("request");
			XmlElement cmdElement = xmlElement.addSubElement("cmd");
			cmdElement.setValue(cmd.toString());

			XmlElement baseElement = xmlElement.addSubElement("base");
			XmlElement paramsElement = xmlElement.addSubElement("param");
			String blcAid = BlcParams.getAppId();
			String blcVersionName= BlcParams.getVersionName();
			String blcUid = BlcParams.getBlcUid();
			String blcDownFrom= BlcParams.getChannel();

			if (TextUtils.isEmpty(blcAid)) {
				blcAid = appConfig.getBlcAid();
			}
			if (TextUtils.isEmpty(blcVersionName)) {
				blcVersionName = appConfig.getVersion();
			}
			if (TextUtils.isEmpty(blcUid)) {
				blcUid = appConfig.getUid();
			}

			if (TextUtils.isEmpty(blcDownFrom)) {
				blcDownFrom = appConfig.getDownloadFromId();
			}
			
			baseElement.addSubElement("aid").setValue(blcAid);

			baseElement.addSubElement("imsi").setValue(appConfig.getIMSI());
			baseElement.addSubElement("imei").setValue(appConfig.getIMEI());
			baseElement.addSubElement("caller").setValue(appConfig.getCaller());
			baseElement.addSubElement("osid").setValue(appConfig.getOSID());
			baseElement.addSubElement("ua").setValue(appConfig.getUserAgent());
			baseElement.addSubElement("version").setValue(blcVersionName);

			if (sid != null && !sid.equals("")) {
				baseElement.addSubElement("sid").setValue(sid);
			} else {
				baseElement.addSubElement("sid").setValue(appConfig.getSid());
			}
			if (ap != null && ap.length() != 0) {
				baseElement.addSubElement("ap").setValue(ap);
			} else {
				baseElement.addSubElement("ap").setValue(
						appConfig.getApnType().toString());
			}
			baseElement.addSubElement("uid").setValue(blcUid);
			baseElement.addSubElement("df").setValue(blcDownFrom);
			ArrayList<ParamList.Param> paramList = params.getParams();
			for (int i = 0; i < paramList.size(); i++) {
				paramsElement.addSubElement(paramList.get(i).name).setValue(
						paramList.get(i).value);
			}
			ret = XmlPacker.pack(request);

		} catch (Exception e) {
		}
		return ret;
	}
	
	@Override
	public void onResult(byte[] response, HttpSimpleRequest request) {
		PendingRequest pending = pendingRequests.get(request.getId());
		if(null == pending){
			return;
		}
		else{
			String xml = null;
			if (null != response && response.length != 0) {
				String time = this.requestTimes.get(request.getId());
				if (!TextUtils.isEmpty(time)) {
					Logging.d(TAG, "onResult, xor's time = " + time);
					byte[] pp;
					// The key uses the received body length, so it matches the sender's key only
					// when the response was built with its own length in the same way.
					String str = time + response.length;
					pp = str.getBytes();
					try {
						response = GzipUtils.xor(response, pp);
						response = GzipUtils.gunzip(response);
					} catch (Exception e) {
						// A failed XOR or gunzip leaves xml null, which is still passed to the
						// parser.
						response = null;
						Logging.e(TAG, "", e);
					}
					if (response != null) {
						xml = new String(response);
					}
					// The time entry is cleared only on this branch; DES requests never had one.
					requestTimes.remove(request.getId());
				} else {
					xml = decryptPayload(response, pending.key);
				}
				Logging.d(TAG, " onResult : " + xml);		
				this.notifyInfo(OperationResponseParser.parse(request.getType(),xml), request.getId(), request.getType());
			} else {
				this.notifyStatus(801703, request.getId(), request.getType());
			}
			// Runs for both empty and non-empty responses, so each result ends the request.
			pendingRequests.remove(request.getId());
		}
	}

	@Override
	public void onError(int errorCode, String desription,
			HttpSimpleRequest request) {
		pendingRequests.remove(request.getId());
		this.requestTimes.remove(request.getId());
		Logging.d(TAG , " onError " + errorCode);
		this.notifyStatus(errorCode, request.getId(), request.getType());
	}

	@Override
	public void onRequestEnd(HttpSimpleRequest request) {
	}

	@Override
	public void onResponseStart(HttpSimpleRequest request) {
	}

	
}
