package com.braravel.scancodepay.util;

import android.os.Handler;
import android.os.Looper;

import com.braravel.scancodepay.exception.HttpException;
import com.braravel.scancodepay.http.HttpResponse2;
import com.braravel.scancodepay.http.callback.HttpCallback2;
import com.braravel.scancodepay.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request on a background thread and hands the body to the callback on the main thread.
 * The body of a POST is the text that ApiRequest built, sent as JSON.
 */
public class HttpClient2 {
    /**
     * Bound to the main looper so both callbacks run where views may be touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpClient2() {
        // 30 seconds for connecting, and 30 again for each read.
        this(30000);
    }

    public HttpClient2(int timeout) {
        this.timeout = timeout;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final String body,
                     final HttpCallback2<String> callback) {
        // One new thread per request; the method returns before the request is made.
        new Thread("scancodepay-http") {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method.name());
                    // Output is opened only for a body; HttpURLConnection turns a GET into a POST
                    // once output is enabled.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Sends the request when no body already did, and waits for the status.
                    final int code = conn.getResponseCode();
                    // Any status but 200, even 201 or 204, goes to onFailure with the status as
                    // the exception code.
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(callback, new HttpException(code, "HTTP " + code, null));
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // read blocks until it has at least one byte, so the loop stops only at end of
                    // stream (-1).
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    // Decodes once at the end, so a multi-byte character split across two reads
                    // stays whole.
                    final String text = bytes.toString("UTF-8");
                    // code and text are final so the posted task can read them on the main thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new HttpResponse2<String>(code, text));
                        }
                    });
                } catch (Exception e) {
                    // Bad URLs, timeouts and other I/O errors all report code 0.
                    fail(callback, new HttpException(0, e.toString(), e));
                } finally {
                    if (conn != null) {
                        // Runs on every path, the early return for a bad status included.
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * A null body, so nothing is written and the method stays as given.
     */
    public void sendWithoutParams(HttpRequest.HttpMethod method, String url, HttpCallback2<String> callback) {
        send(method, url, null, callback);
    }

    private static void fail(final HttpCallback2<String> callback, final HttpException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // onFailure gets the message twice: inside the exception and as msg.
                callback.onFailure(error, error.getMessage());
            }
        });
    }
}
