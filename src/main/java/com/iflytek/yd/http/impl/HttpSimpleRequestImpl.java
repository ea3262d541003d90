/*
 * Runs one HTTP transfer at a time through HttpDownloadThread and reports it to an
 * OnHttpRequestListener. The thread calls onStart, then onBuffer for each chunk, then one of
 * onFinish, onCancel or onError. This class turns those calls into onResponseStart, any onResult
 * calls and a final onRequestEnd. In whole-body mode the chunks collect in mBody and go out as one
 * array at the end; in sub-section mode each chunk goes out at once.
 */
package com.iflytek.yd.http.impl;

import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpHost;

/**
 * A simple request: runs one HttpDownloadThread and hands the whole body (or, in sub-section mode,
 * each piece) to the listener. The proxy is the caller's, else the one the system properties name
 * (BaseEnvironment sets them from the APN).
 */
public class HttpSimpleRequestImpl implements HttpSimpleRequest, OnHttpTransListener {
	private final long mId;
	private final int mType;
	private final boolean mAcceptGzip;
	private final HttpContext mHttpContext;
	private OnHttpRequestListener mListener;
	private boolean mSubSection;
	private HttpDownloadThread mThread;
	/**
	 * Reused across transfers; onStart clears it.
	 */
	private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

	public HttpSimpleRequestImpl(long id, int type, boolean acceptGzip, HttpContext httpContext) {
		mId = id;
		mType = type;
		mAcceptGzip = acceptGzip;
		mHttpContext = httpContext;
	}

	@Override
	public long getId() {
		return mId;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public void cancel() {
		if (mThread != null) {
			mThread.cancel();
		}
	}

	@Override
	public void setOnHttpRequestListener(OnHttpRequestListener listener) {
		mListener = listener;
	}

	@Override
	public void setSubSection(boolean flag) {
		mSubSection = flag;
	}

	@Override
	public void post(String url, byte[] sendBuffer) {
		// Each post or get builds a new thread and replaces mThread, so cancel reaches only the
		// latest transfer.
		newThread().post(url, sendBuffer, mAcceptGzip, false);
	}

	@Override
	public void get(String url) {
		newThread().download(url);
	}

	private HttpDownloadThread newThread() {
		mThread = new HttpDownloadThread(this);
		HttpHost proxy = mHttpContext == null ? null : mHttpContext.getHttpHost();
		String proxyHost = System.getProperty("http.proxyHost");
		// The caller's proxy wins; the system property is used only when the caller gives none.
		if (proxy == null && proxyHost != null && proxyHost.length() > 0) {
			// The port defaults to 80 when http.proxyPort is unset, and a non-numeric value makes
			// parseInt throw.
			proxy = new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		mThread.setProxy(proxy);
		if (mHttpContext != null) {
			mThread.setCredentials(mHttpContext.getUserPasswordCred());
		}
		return mThread;
	}

	@Override
	public int onStart(long contentLength, String contentType, String url, String etag, String disposition,
			String location) {
		// Clearing here keeps bytes of an earlier transfer out of this body.
		mBody.reset();
		if (mListener != null) {
			mListener.onResponseStart(this);
		}
		// Zero tells the thread to go on.
		return 0;
	}

	@Override
	public int onBuffer(byte[] buffer, int length) {
		if (mSubSection) {
			// The listener gets its own array of exactly length bytes, separate from the thread's
			// buffer.
			byte[] piece = new byte[length];
			System.arraycopy(buffer, 0, piece, 0, length);
			if (mListener != null) {
				mListener.onResult(piece, this);
			}
		} else {
			mBody.write(buffer, 0, length);
		}
		return 0;
	}

	@Override
	public String getLastErrorDetail() {
		return null;
	}

	@Override
	public void onFinish() {
		if (mListener != null) {
			if (!mSubSection) {
				// In sub-section mode the pieces were already delivered, so only the end is
				// reported.
				mListener.onResult(mBody.toByteArray(), this);
			}
			mListener.onRequestEnd(this);
		}
	}

	@Override
	public void onCancel() {
		if (mListener != null) {
			mListener.onRequestEnd(this);
		}
	}

	@Override
	public void onError(int errorCode, String detail) {
		if (mListener != null) {
			// The error is reported first, then onRequestEnd, which closes every outcome.
			mListener.onError(errorCode, detail, this);
			mListener.onRequestEnd(this);
		}
	}
}
