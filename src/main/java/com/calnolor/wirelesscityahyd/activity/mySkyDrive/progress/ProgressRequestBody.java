package com.calnolor.wirelesscityahyd.activity.mySkyDrive.progress;

import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.model.ProgressModel;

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
 * a ProgressListener about each chunk on the main thread (through a ProgressEventHandler), so that
 * the listener may touch the screen.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DOWNLOAD = 1;
    private static final int UPLOAD = 2;

    private final RequestBody body;
    // Held here for the transfer: the handler holds its listener weakly.
    private final ProgressListener listener;
    /**
     * There is one handler per body, so its once-only start spans every write of this body.
     */
    private final ProgressEventHandler steps;

    private ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
        this.steps = new MainThreadSteps(listener);
    }

    /** Wraps an upload body. */
    public static RequestBody withProgress(RequestBody body, ProgressListener listener) {
        return new ProgressRequestBody(body, listener);
    }

    /** A client like the given one whose responses report their download progress. */
    public static OkHttpClient withProgress(OkHttpClient client, final ProgressListener listener) {
        // The network interceptor wraps each response body as it comes off the network. Each
        // response gets its own handler, so each gets its own start and finish.
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new CountingResponseBody(response.body(), listener, new MainThreadSteps(listener))).build();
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
        // The total is read once. When it is -1 (unknown), an upload never reports done.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the write succeeds, so a failed chunk is not
                // reported.
                super.write(source, byteCount);
                written = report(steps, UPLOAD, written, byteCount, total);
            }
        });
        body.writeTo(counting);
        // Without this flush, the last buffered bytes would neither reach the real sink nor be
        // counted.
        counting.flush();
    }

    /** Sends one chunk's step to the main thread and returns the new count. */
    static long report(ProgressEventHandler steps, int what, long before, long chunk, long total) {
        // An end-of-stream chunk of -1 adds nothing. For example, 900 bytes before plus a chunk of
        // 100 gives 1000, which is done when the total is 1000. A later -1 stays at 1000, also
        // done.
        long now = before + Math.max(chunk, 0);
        // With an unknown total (0 or less), only the end of the stream marks done.
        boolean done = chunk < 0 || (total > 0 && now >= total);
        steps.obtainMessage(what, new ProgressModel(now, total, done)).sendToTarget();
        return now;
    }

    /** Tells the listener, on the main thread, of the first step, of each step and of the end. */
    private static class MainThreadSteps extends ProgressEventHandler {
        /**
         * The flag is per handler, so onProgressStart fires once per transfer.
         */
        private boolean started;

        MainThreadSteps(ProgressListener listener) {
            super(listener);
        }

        @Override
        public void onDownloadProgress(ProgressListener listener, long currentBytes, long contentLength, boolean done) {
            tell(listener, currentBytes, contentLength, done);
        }

        @Override
        public void onUploadProgress(ProgressListener listener, long currentBytes, long contentLength, boolean done) {
            tell(listener, currentBytes, contentLength, done);
        }

        @Override
        public void onRawProgress(ProgressListener listener, long currentBytes, long contentLength, boolean done) {
            tell(listener, currentBytes, contentLength, done);
        }

        private void tell(ProgressListener listener, long currentBytes, long contentLength, boolean done) {
            if (!started) {
                started = true;
                // The start carries the numbers of the first step.
                listener.onProgressStart(currentBytes, contentLength, done);
            }
            listener.onProgress(currentBytes, contentLength, done);
            if (done) {
                // The finish always follows the last onProgress and always passes done as true.
                listener.onProgressFinish(currentBytes, contentLength, true);
            }
        }
    }

    private static class CountingResponseBody extends ResponseBody {
        private final ResponseBody body;
        // Held here for the transfer: the handler holds its listener weakly.
        private final ProgressListener listener;
        private final ProgressEventHandler steps;
        private BufferedSource source;

        CountingResponseBody(ResponseBody body, ProgressListener listener, ProgressEventHandler steps) {
            this.body = body;
            this.listener = listener;
            this.steps = steps;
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
            // The wrapped source is made once and kept, so repeated source() calls share one
            // running count.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;
                    boolean done = false;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // The end of a body of known length was already told with its last bytes.
                        if (n != 0 && !done) {
                            read = report(steps, DOWNLOAD, read, n, body.contentLength());
                            // After the known length is reached, the -1 that follows is not
                            // reported again. With an unknown length, done is set only at -1.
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
