package com.calnolor.wirelesscityahyd.activity.mySkyDrive.progress;

import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Counts the bytes of an upload as they are written, or of a download as they are read, and tells
 * a ProgressListener about each chunk.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final ProgressListener listener;

    private ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    /** Wraps an upload body. */
    public static RequestBody withProgress(RequestBody body, ProgressListener listener) {
        return new ProgressRequestBody(body, listener);
    }

    /** A client like the given one whose responses report their download progress. */
    public static OkHttpClient withProgress(OkHttpClient client, final ProgressListener listener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new CountingResponseBody(response.body(), listener)).build();
            }
        }).build();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written = report(listener, written, byteCount, total);
            }
        });
        body.writeTo(counting);
        counting.flush();
    }

    /** Tells the listener about one chunk and returns the new count. */
    static long report(ProgressListener listener, long before, long chunk, long total) {
        long now = before + Math.max(chunk, 0);
        boolean done = chunk < 0 || (total > 0 && now >= total);
        if (listener != null) {
            if (before == 0) {
                listener.onProgressStart(now, total, done);
            }
            listener.onProgress(now, total, done);
            if (done) {
                listener.onProgressFinish(now, total, true);
            }
        }
        return now;
    }

    private static class CountingResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        CountingResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;
                    boolean done = false;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // The end of a body of known length was already told with its last bytes.
                        if (n != 0 && !done) {
                            read = report(listener, read, n, body.contentLength());
                            done = n < 0 || read == body.contentLength();
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
