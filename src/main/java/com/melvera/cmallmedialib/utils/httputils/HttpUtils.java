/*
 * Builds one HTTP request by chained calls and runs it asynchronously through OkHttp. GET puts the
 * parameters in the query string, and POST sends them as a URL-encoded form. `run` is the single
 * path both verbs take: it sends the call, checks the status and turns the body into a String or a
 * Gson-mapped bean. Every outcome, success or failure, is posted to the main thread through the
 * shared handler. Each instance keeps its own url, parameters, tag, timeout and bean class, and
 * these are read again when the response arrives.
 */
package com.melvera.cmallmedialib.utils.httputils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request built step by step and run by OkHttp: GET with the parameters in the query, or POST
 * with them as a form. The body is mapped to the bean class when one is set.
 */
public class HttpUtils {
    /**
     * Shared by all requests; `run` derives a per-request client from it with `newBuilder`, so
     * only the connect timeout differs while the rest of this client's setup is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback method runs on the UI thread even though OkHttp
     * answers on its own threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    /**
     * Keeps insertion order, so addParam("a",1).addParam("b","x") sends a=1 then b=x; a repeated
     * key overwrites the earlier value and keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private String tag;
    /**
     * Connect timeout in milliseconds, 10 seconds unless setConnTimeOut changes it; read and write
     * timeouts stay those of the shared client.
     */
    private int connTimeOut = 10000;
    private Class<?> javaBean;

    public static HttpUtils build() {
        return new HttpUtils();
    }

    public HttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public HttpUtils addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HttpUtils addParams(Map<String, Object> values) {
        params.putAll(values);
        return this;
    }

    public HttpUtils addTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpUtils setConnTimeOut(int millis) {
        this.connTimeOut = millis;
        return this;
    }

    public HttpUtils setJavaBean(Class<?> javaBean) {
        this.javaBean = javaBean;
        return this;
    }

    public void onExecute(CommCallback callback) {
        // A malformed url is reported through onFailed as an IOException instead of throwing to
        // the caller.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(callback, new IOException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // `String.valueOf` turns a null value into the text "null" rather than dropping the
            // parameter.
            builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        run(new Request.Builder().url(builder.build()).get(), callback);
    }

    public void onExecuteByPost(CommCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request.Builder request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url, so the
            // failure goes to the callback like every other failure.
            request = new Request.Builder().url(url).post(form.build());
        } catch (IllegalArgumentException e) {
            fail(callback, e);
            return;
        }
        run(request, callback);
    }

    private void run(Request.Builder request, final CommCallback callback) {
        // Rebuilt on every call so each request can carry its own connect timeout.
        OkHttpClient timed = client.newBuilder().connectTimeout(connTimeOut, TimeUnit.MILLISECONDS).build();
        timed.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404", and the catch
                    // below passes it to onFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String body = response.body().string();
                    // Without a bean class the raw body string is delivered; a body that Gson
                    // cannot map throws and is reported as a failure.
                    final Object data = javaBean == null ? body : new Gson().fromJson(body, javaBean);
                    mainHandler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onSucceed(data);
                            // The tagged callback always gets the raw body, even when onSucceed
                            // received the mapped bean.
                            if (tag != null) {
                                callback.onSucceedAndTag(body, tag);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(callback, e);
                } finally {
                    // Closing in finally releases the connection on every path, including a failed
                    // status or a mapping error.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the failure to the main thread so onFailed runs on the same thread as onSucceed.
     */
    private static void fail(final CommCallback callback, final Throwable cause) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(cause);
            }
        });
    }
}
