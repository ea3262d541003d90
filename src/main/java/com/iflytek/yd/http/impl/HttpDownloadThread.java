/*
 * Runs one HTTP transfer on its own background thread: a GET download, which can resume from a
 * byte offset through a Range header, or a POST of a byte array or a file. download, startDownload
 * and post fill the fields and start the thread. setProxy and setCredentials only take effect if
 * they are called before run builds the client. run creates an Apache HttpClient and the request,
 * follows redirects itself, and hands the headers to the OnHttpTransListener through onStart. It
 * then streams the body in chunks through onBuffer. cancel sets a flag that is checked between
 * steps, and when run ends it reports exactly one of onCancel, onFinish or onError.
 */
package com.iflytek.yd.http.impl;

import android.os.Process;

import com.iflytek.yd.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Each object performs one transfer, because a Thread can start only once; a later start call
 * throws, and the calling methods catch and log that.
 */
final class HttpDownloadThread extends Thread {

	/**
	 * Replaced by the resolved target after each redirect, so later redirects resolve against it.
	 */
	private String url;
	// 1 = GET download, 2 = POST of byte data, anything else = file upload
	private int   requestType, bufferSize;
	private long resumeOffset;
	private byte[] postData;
	private File uploadFile;
	private boolean cancelled, multipart;
	/**
	 * errorCode counts failed attempts for shouldRetry and does not hold an error code; with
	 * maxRetries left at 0, no failure is retried.
	 */
	private int errorCode, maxRetries=0, retryDelayMs = 1000;
	private int redirectCount;
	private HttpHost proxy;
	private Credentials credentials2;
	/**
	 * Built anew in each run and shut down and cleared in its finally block.
	 */
	private HttpClient  httpClient;
	/**
	 * Rebuilt by createRequest after every redirect; every failure path aborts it so its
	 * connection is released.
	 */
	private HttpRequestBase request;
	private boolean acceptGzip  = false;
	private String etag;
	private OnHttpTransListener listener;

	/**
	 * A null listener is rejected here because run's finally block always calls it.
	 */
	public HttpDownloadThread(OnHttpTransListener l){
		listener = l;
		if(listener == null)
			throw new NullPointerException("the OnHttpTransListener object can not be null");
	}

	/**
	 * Builds the request for requestType and url and stores it in the request field, returning 0
	 * on success or an error code; run calls it again after a redirect so the new url is used.
	 */
	private int createRequest() {
		int err = 0;
		if (requestType == 1) {
			HttpGet method = null;
			try {
				method = new HttpGet(url);
			} catch (Exception e) {
				Logging.e("HttpClients", "", e);
				return 801706;
			}
			// A resumed download asks only for the bytes from the offset, and If-Match ties that
			// range to the saved ETag; a non-200/206 reply then goes to run's default branch.
			if (resumeOffset > 0) {
				if (etag != null) {
					method.addHeader("If-Match", etag);
				}
				method.addHeader("Range", "bytes=" + resumeOffset + "-");
			}
			request = method;
		} else {
			HttpPost method = null;
			try {
				method = new HttpPost(url);
			} catch (Exception e) {
				Logging.e("HttpClients", "", e);
				return 801706;
			}
			if (acceptGzip) 
				method.addHeader("Accept-Encoding", "gzip");

			try {
				// Type 2 sends the byte array; any other type streams uploadFile with its length
				// as a fixed, non-chunked Content-Length.
				if(requestType == 2){
					if (postData == null){
						Logging.d("HttpClients", "createHttpRequestInstance mPostData null");
						return 801703;
					}
					method.setEntity(new ByteArrayEntity(postData));
				}else {
					InputStreamEntity entity = new InputStreamEntity(
							new FileInputStream(uploadFile),
							uploadFile.length());
					entity.setContentType("binary/octet-stream");
					entity.setChunked(false);
					method.setEntity(entity);
				}
			} catch (FileNotFoundException e1) {
				// A missing upload file gets its own code, separate from other entity errors.
				return 801812;
			} catch (Exception e1) {
				Logging.d("HttpClients", "createHttpRequestInstance"
						+ e1.toString());
				return 801703;
			}
			if(multipart)
				method.addHeader("Content-Type", "multipart/mixed;boundary=\"=====iflytek_ossp2.0_blc1.0_nextpart=====\"");
			request = method;
		}
		return err;
	}

	/**
	 * Drops parameters and case, so " Text/HTML; charset=UTF-8" becomes "text/html"; a null header
	 * value throws inside and returns null.
	 */
	private static String normalizeMimeType(String type) {
		try {
			type = type.trim().toLowerCase(Locale.ENGLISH);
			final int semicolonIndex = type.indexOf(';');
			if (semicolonIndex != -1)
				type = type.substring(0, semicolonIndex);
			return type;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * With maxRetries 3, failures one and two sleep and return true, and the third makes errorCode
	 * 3, which is not less than 3, so it returns false.
	 */
	private boolean shouldRetry() {
		errorCode++;
		if ((errorCode < maxRetries)) {
			try {
				sleep(retryDelayMs);
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged and the retry still goes ahead.
				Logging.e("HttpClients", "", e);
			}
			return true;
		}
		return false;
	}

	public final void cancel() {
		cancelled = true;
	}
	
	public final void download(String url){
		startDownload(url, 0L, null);
	}

	/**
	 * Resets the retry and redirect counters before starting, and calls start only if the thread
	 * is not already running.
	 */
	public final void startDownload(String url, long offset, String etag) {
		requestType = 1;
		this.url = url;
		bufferSize = 4096;
		this.resumeOffset = offset;
		errorCode = redirectCount = 0;
		this.etag = etag;
		try {
			if (!isAlive())
				start();
		} catch (Exception e) {
			Logging.e("HttpClients", "", e);
		}
	}

	public final void post(String url, byte[] data, boolean acceptGzip, boolean multipart) {
		requestType = 2;
		this.url = url;
		bufferSize = 4096;
		this.postData = data;
		errorCode = redirectCount =0;
		this.acceptGzip = acceptGzip;
		this.multipart = multipart;
		try {
			if (!isAlive())
				start();
		} catch (Exception e) {
			Logging.e("HttpClients", "", e); 
		}
	}

	public final void setProxy(HttpHost cp) {
		proxy = cp;
	}

	public final void setCredentials(Credentials credentials) {
		credentials2 = credentials;
	} 

	@Override
	public final void run() {
		// Background priority keeps the transfer from competing with foreground work.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		String errDetail = null;
		int finishCode = -1;
		try {
			byte[] buffer = new byte[bufferSize];
			long offset = resumeOffset;

			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
			// Automatic redirects are off so the loop below can count them and rebuild the request
			// against each resolved Location.
			HttpClientParams.setRedirecting(httpParams, false);
			HttpProtocolParams.setUserAgent(httpParams, "Android/InputMethod");
			final SchemeRegistry supportedSchemes = new SchemeRegistry();
			supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			final ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
			final DefaultHttpClient client = new DefaultHttpClient(ccm, httpParams);
			if (proxy != null)
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			if(credentials2 != null)
				client.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials2);
			httpClient = client;

			int createResult = createRequest();
			if (createResult != 0) {
				finishCode = createResult;
				errDetail = "create http request instance error";
				return;
			}

			// Each pass executes the request once; continue means a retry or a followed redirect,
			// and the break after the switch ends the loop in every other case.
			while (!cancelled) {
				HttpResponse response;
				errDetail = null;
				try {
					 response = httpClient.execute(request);
				} catch (IllegalArgumentException e) {
					finishCode = 801701;
					errDetail = e.getMessage();
					request.abort();
					if (shouldRetry())
						continue;
					break;
				} catch(Exception e){
					finishCode = 801702;
					errDetail = e.getMessage();
					request.abort();
					if (shouldRetry())
						continue;
					break;
				}

				if (cancelled) {
					request.abort();
					break;
				}

				// With a positive resumeOffset the request must get 206, otherwise 200; the check
				// in the 200/206 case relies on this.
				final boolean download = resumeOffset > 0;
				final int statusCode = response.getStatusLine().getStatusCode();

				switch (statusCode) {
				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_MOVED_TEMPORARILY:
				case HttpStatus.SC_SEE_OTHER:
				case 307: 

					redirectCount++;

					// Up to 20 redirects are followed, and the 21st fails.
					if (redirectCount > 20) {
						request.abort();
						finishCode = 801705;
						errDetail = "redirection exceeds max of " + 20;
						return;
					}

					final Header locationHeader = response.getFirstHeader("Location");
					if (locationHeader == null) {
						request.abort();
						finishCode = 801703;
						errDetail = "redirection location is null";
						return;
					}
					final URI currentUri;
					try {
						currentUri = new URI(url);
						// A relative Location resolves against the current url, so path /dl/a.bin
						// with Location "b.bin" becomes /dl/b.bin.
						url = currentUri.resolve(new URI(locationHeader.getValue())).toString();
					} catch (Exception e) {
						finishCode = 801703;
						errDetail = e.getMessage();
						request.abort();
						// This break leaves only the switch; the break after the switch then ends
						// the loop, so a bad Location is not retried.
						break;
					}

					request.abort();
					createResult = createRequest();
					if (createResult != 0) {
						finishCode = createResult;
						errDetail = "create http request instance error";
						return;
					}

					continue;
				case HttpStatus.SC_OK:
				case HttpStatus.SC_PARTIAL_CONTENT:
					// A resumed request answered with 200, for example when the server ignored
					// Range, is treated as an error because the whole body would not line up with
					// the offset.
					if(download && statusCode != HttpStatus.SC_PARTIAL_CONTENT
							|| !download && statusCode != HttpStatus.SC_OK){
						finishCode = statusCode;
						errDetail = "http status error, please look in relevent RFCs";
						request.abort();
						if (shouldRetry())
							continue;
						break;
					}
					InputStream inputStream = null;

					String disposition = null;
					String location = null;
					String contentType = null;
					String contentLengthStr = null;
					String contentEtag = null;
					Header header = response.getFirstHeader("Content-Disposition");
					if (header != null)
						disposition = header.getValue();
					header = response.getFirstHeader("Content-Location");
					if (header != null)
						location = header.getValue();
					header = response.getFirstHeader("Content-Type");
					if (header != null)
						contentType = normalizeMimeType(header.getValue());
					header = response.getFirstHeader("Content-Length");
					if (header != null)
						contentLengthStr = header.getValue();
					header = response.getFirstHeader("ETag");
					if (header != null)
						contentEtag = header.getValue();

					// The length reported to the listener is the full size including bytes already
					// held. For example, offset 1000 plus Content-Length 500 gives 1500. A missing
					// header with no offset leaves 0, which is rejected. A malformed header is
					// reported as an error.
					long contentLength = 0;
					if(contentLengthStr != null) {
						try {
							contentLength = Long.parseLong(contentLengthStr);
						} catch (NumberFormatException e) {
							finishCode = 801703;
							errDetail = "http content length is not valid";
							request.abort();
							break;
						}
					}
					if(offset > 0)
						contentLength += offset;
					if(contentLength <= 0){
						finishCode = 801703;
						errDetail = "http content length is not positive";
						request.abort();
						break;
					}

					// onStart may veto the transfer with a nonzero code, and the listener supplies
					// the detail text.
					if (!cancelled) {
						int startResult = listener.onStart(contentLength, contentType,
								url, contentEtag, disposition, location);
						if (cancelled) {
							request.abort();
							break;
						}
						if (startResult != 0) {
							finishCode = startResult;
							errDetail = listener.getLastErrorDetail();
							request.abort();
							break;
						}

						try {
							inputStream = response.getEntity().getContent();
							if (cancelled) {
								request.abort();
								break;
							}
							int reads = 0;
							while (true) {
								// The same buffer is reused on every read, so the listener must
								// take only the first reads bytes before returning.
								reads = inputStream.read(buffer);
								if (cancelled) {
									request.abort();
									break;
								}
								if (reads == -1) {
									// offset starts at resumeOffset and grows by each read, so it
									// equals contentLength only when the full body arrived;
									// starting at 1000 with 500 bytes read gives 1500, which
									// matches.
									if (offset != contentLength) {
										finishCode = 801703;
										errDetail = "http content length and downloaded length is not valid";
										request.abort();
									} else {
										finishCode = 0;
									}
									break;
								}
								int bufferResult = listener.onBuffer(buffer, reads);
								if (bufferResult != 0) {
									// If cancel happened during onBuffer, the listener's code is
									// not recorded and onCancel is reported instead.
									if (!cancelled) {
										finishCode = bufferResult;
										errDetail = listener.getLastErrorDetail();
									}
									request.abort();
									break;
								}
								offset += reads;
								if (cancelled) {
									request.abort();
									break;
								}
							}
						} catch (Exception e) {
							finishCode = 801702;
							errDetail = e.getMessage();
							request.abort();
							if(shouldRetry())
								continue;
						} finally {
							// The body stream is closed on every path, including retries, and a
							// close failure is only logged.
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (Exception e) {
									Logging.e("HttpClients", "", e);
								}
							}
						}
					} else {
						request.abort();
						break;
					}
					break;
				default:
					finishCode = statusCode;
					errDetail = "http status error, please look in relevent RFCs";
					request.abort();
					if (shouldRetry())
						continue;
				}//end switch
				
				break;
			}

		} finally{
			// This finally block runs on every exit, including the early returns, and shuts down
			// the connection manager before the listener is told.
			Logging.d("HttpClients", "finally | mCancel = " + cancelled + " code="+finishCode);
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
				httpClient = null;
			}

			try {
				// Cancellation takes precedence over any result code, and success is reported only
				// when finishCode was set to 0 at end of stream.
				if (cancelled) {
					listener.onCancel();
				}else if(finishCode == 0){
					listener.onFinish();
				}else {
					listener.onError(finishCode, errDetail);
				}
			} catch (Exception e) {
				// Exceptions thrown by the listener are logged so they do not escape the thread.
				Logging.e("HttpClients", "", e);
			}

		}

	}
}
