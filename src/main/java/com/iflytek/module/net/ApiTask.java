package com.iflytek.module.net;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.utils.function.Consumer;
import com.iflytek.utils.function.TriConsumer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求任务：参数取自任务的字段，方法与路径取自 {@link GET} {@link POST} {@link PUT}
 * {@link DELETE} 注解，请求经过过滤器链执行，结果在主线程回调
 *
 * @param <R> 转换后的响应类型
 */
public abstract class ApiTask<R> {

    /**
     * The outcome of one request: the converted response, the HTTP code (-1 when none came) and
     * the error, if any.
     */
    public static final class Result2<R> {
        final R response;
        final int code;
        final Exception error;

        Result2(R response, int code, Exception error) {
            this.response = response;
            this.code = code;
            this.error = error;
        }
    }

    private final String domain;
    private TriConsumer<R, Integer, Exception> onComplete;
    /**
     * Volatile so that a cancel from another thread is seen when the result is delivered.
     */
    private volatile boolean cancelled;
    private boolean cacheable = true;
    private Consumer<Float> onProgress;

    protected ApiTask(String domain) {
        this.domain = domain;
    }

    public final String getDomain() {
        return domain;
    }

    /**
     * The fields of the task's own class and the fields marked IncludeField of its superclasses,
     * as text (an array as JSON array text); null values are left out.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // These values go in first. The loop below then writes the class's own declared fields
        // over them, so on a shared name its value wins.
        Map<String, Object> values = ReflectUtils.objectToMap((Class) getClass(), this);
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    // Arrays become JSON array text, because String.valueOf on an array gives only
                    // its type and hash, not its contents.
                    params.put(entry.getKey(), entry.getValue().getClass().isArray() ? new Gson().toJson(entry.getValue()) : String.valueOf(entry.getValue()));
                }
            }
        }
        for (Field field : getClass().getDeclaredFields()) {
            // Synthetic fields, such as an inner class's reference to its outer instance, and
            // static fields are never parameters.
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())
                    || field.isAnnotationPresent(ReflectUtils.ExcludeField.class)) {
                continue;
            }
            try {
                // Needed to read private fields. A field that still cannot be read is left out.
                field.setAccessible(true);
                Object value = field.get(this);
                if (value != null) {
                    params.put(field.getName(), value.getClass().isArray() ? new Gson().toJson(value) : String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return params;
    }

    /**
     * The key of the cached response; null keeps the response out of the cache.
     */
    public String getCacheKey() {
        return null;
    }

    /**
     * How long a cached response stays fresh, from the task's {@link Cache} annotation; 0 when it
     * has none or is not cacheable.
     */
    public final long getCacheTimeOut() {
        Cache cache = getClass().getAnnotation(Cache.class);
        // setCacheable(false) gives 0 even when the class has the annotation.
        return cache == null || !cacheable ? 0 : cache.timeout();
    }

    /**
     * false makes this request skip the cache both ways.
     */
    public final ApiTask<R> setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
        return this;
    }

    protected abstract List<Class<? extends FilterChain.Filter>> getFilters();

    protected abstract R onConvertResponse(byte[] body);

    /**
     * Gets the progress that the filters report, from 0 to 1, on the main thread.
     */
    public final ApiTask<R> onProgress(Consumer<Float> callback) {
        this.onProgress = callback;
        return this;
    }

    public final ApiTask<R> onComplete(TriConsumer<R, Integer, Exception> callback) {
        this.onComplete = callback;
        return this;
    }

    /**
     * The request that the entry filter hands on: method and url from the annotations, the
     * parameters as a JSON body for POST and PUT, as a query string otherwise.
     */
    public RequestOptions buildRequest() {
        // A class with none of the annotations sends GET to the domain alone. When several are
        // present, the order is POST, then PUT, then DELETE, then GET.
        String method = "GET";
        String path = null;
        if (getClass().isAnnotationPresent(POST.class)) {
            method = "POST";
            path = getClass().getAnnotation(POST.class).value();
        } else if (getClass().isAnnotationPresent(PUT.class)) {
            method = "PUT";
            path = getClass().getAnnotation(PUT.class).value();
        } else if (getClass().isAnnotationPresent(DELETE.class)) {
            method = "DELETE";
            path = getClass().getAnnotation(DELETE.class).value();
        } else if (getClass().isAnnotationPresent(GET.class)) {
            path = getClass().getAnnotation(GET.class).value();
        }
        String url = domain + (TextUtils.isEmpty(path) ? "" : path);
        RequestOptions options = new RequestOptions();
        options.setMethod(method);
        Map<String, String> params = getParams();
        if ("POST".equals(method) || "PUT".equals(method)) {
            // POST and PUT carry the parameters only in the body, as JSON text, and never in the
            // url.
            options.setBody(new Gson().toJson(params).getBytes());
            options.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        } else if (!params.isEmpty()) {
            // The query is joined with '&' when the path already carries one, and with '?'
            // otherwise. Empty parameters add nothing.
            url += (url.contains("?") ? "&" : "?") + AppUtils2.buildQueryString(params, "UTF-8");
        }
        options.setUrl(url);
        return options;
    }

    /**
     * Runs the request through the filters on the calling thread.
     */
    final Result2<R> getResp() {
        FilterChain chain = new FilterChain().setListener(onProgress);
        try {
            for (Class<? extends FilterChain.Filter> filter : getFilters()) {
                // Each filter is built through its no-argument constructor. If any one fails, no
                // filter runs and the result is code -1 with that error.
                chain.addFilter(filter.newInstance());
            }
        } catch (Exception e) {
            return new Result2<>(null, -1, e);
        }
        Object out = chain.apply(this);
        if (out instanceof Response2) {
            Response2 response = (Response2) out;
            byte[] body = response.getBody();
            // A missing body is converted as "{}", so onConvertResponse never gets null.
            return new Result2<>(onConvertResponse(body == null ? "{}".getBytes() : body), response.getCode(), response.getError());
        }
        // When the chain gives back no Response2, conversion still runs on "{}", so the response
        // may be non-null while the error is set.
        return new Result2<>(onConvertResponse("{}".getBytes()), -1, new IllegalStateException("no response"));
    }

    /**
     * Runs the request on the calling thread and returns its converted response.
     */
    public final R getRespObj() {
        // This blocks for the whole request and drops the code and the error.
        return getResp().response;
    }

    /**
     * Runs the request in the background; the callback comes on the main thread.
     */
    public final ApiTask<R> execute() {
        return execute(null);
    }

    /**
     * As {@link #execute()}, but the callback is dropped once the activity is finishing.
     */
    public final ApiTask<R> execute(Activity activity) {
        // Reset so that a task cancelled earlier can be run again.
        cancelled = false;
        TaskScheduler.INSTANCE.once(ResponseSupplier.of(this), ExecuteCallback.of(this, activity));
        return this;
    }

    /**
     * The result of a cancelled task is not delivered.
     */
    public final void cancel() {
        cancelled = true;
    }

    static void executeByLambda(ApiTask task, Activity activity, Result2 result) {
        // Checked when the result arrives, so a cancel or a finishing activity after the request
        // went out still drops the result.
        if (task.cancelled || task.onComplete == null || (activity != null && activity.isFinishing())) {
            return;
        }
        task.onComplete.accept(result.response, result.code, result.error);
    }
}
