/*
 * Filter that serves and stores API responses as serialized files under the app's files directory
 * in iflytek/api, one file per cache key. In process, a RequestOptions is replaced by a cached
 * Response2 when the entry is fresh, or when the network is unavailable. In undo, a 2xx response
 * with a body is written to disk. Both directions take the cache key and timeout from the ApiTask
 * stored in the chain map under ApiChain.KEY_TASK. They do nothing when the timeout is not
 * positive or the key is empty.
 */
package com.iflytek.module.net.cache;

import android.text.TextUtils;

import com.iflytek.module.net.ApiTask;
import com.iflytek.module.net.RequestOptions;
import com.iflytek.module.net.Response2;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.FilterChain.Filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

public final class CacheInterceptor extends Filter {

    /**
     * Resolved once at class initialization, so the application must already be available when
     * this class is first used.
     */
    private static final File CACHE_DIR = new File(AppUtils2.getApplication().getFilesDir(), "iflytek/api");
    private static final String TAG = CacheInterceptor.class.getSimpleName();

    /**
     * Replaces any existing file for the key with the whole serialized Response2. Returns false
     * for an empty key, a null response, or any exception thrown while writing.
     */
    private static boolean saveResponse(String cacheKey, Response2 response) {
        if (!TextUtils.isEmpty(cacheKey) && response != null) {
            File file = new File(CACHE_DIR, cacheKey);
            // Deleting first keeps a leftover file or directory with the same name from blocking
            // the new write.
            FileUtils2.deleteRecursively(file);
            FileUtils2.createParentDirs(file);
            try {
                IoUtils.writeObject2(new FileOutputStream(file), response);
                return true;
            } catch (Exception ignored) {}
        }
        return false;
    }

    @Override
    protected final Object process(Object object, Map<String, Object> chain) {
        if (object instanceof RequestOptions) {
            ApiTask task = (ApiTask) chain.get(ApiChain.KEY_TASK);
            if (task != null) {
                String cacheKey = task.getCacheKey();
                long cacheTimeOut = task.getCacheTimeOut();
                if (cacheTimeOut > 0 && !TextUtils.isEmpty(cacheKey)) {
                    File file = null;
                    if (!TextUtils.isEmpty(cacheKey)) {
                        File cacheFile = new File(CACHE_DIR, cacheKey);
                        if (cacheFile.exists()) file = cacheFile;
                    }
                    // Example for the check below: with a timeout of 300000 and a file modified at
                    // 1000000 ms, the entry is served while the current time is before 1300000.
                    // After that, when the network is available, the entry is deleted and the
                    // request continues unchanged.
                    if (file != null) {
                        // Without network a stale cache entry is still served
                        if (!AppUtils2.isNetworkAvailable(AppUtils2.getApplication()) ||
                                file.lastModified() + task.getCacheTimeOut() > System.currentTimeMillis()) {
                            try {
                                Object fromCache = IoUtils.readObject(new FileInputStream(file));
                                if (fromCache != null && fromCache instanceof Response2) {
                                    LogUtils.debug(TAG, ">> find api cache, response now !");
                                    // Calls finish() before returning the cached response in place
                                    // of the request.
                                    finish();
                                    return fromCache;
                                }
                                // An object that reads back but is not a Response2 is neither
                                // served nor deleted, and the request passes on unchanged.
                                return object;
                            } catch (Exception ignored) {}
                        }
                        // Reached when the entry is expired while the network is available, or
                        // when reading it threw. The file is removed so that the next successful
                        // response writes it again.
                        FileUtils2.deleteRecursively(file);
                    }
                }
            }
        }
        return object;
    }

    @Override
    protected final Object undo(Object object, Map<String, Object> chain) {
        if (object instanceof Response2) {
            ApiTask task = (ApiTask) chain.get(ApiChain.KEY_TASK);
            if (task != null) {
                String cacheKey = task.getCacheKey();
                long cacheTimeOut = task.getCacheTimeOut();
                if (cacheTimeOut > 0 && !TextUtils.isEmpty(cacheKey)) {
                    int code = ((Response2) object).getCode();
                    // Only 2xx codes qualify, so 204 is stored while 304 or the default -1 is not.
                    // The response also needs a non-null body.
                    if (200 <= code && code < 300) {
                        byte[] body = ((Response2) object).getBody();
                        if (body != null) {
                            // Save failures are ignored, and the response is returned unchanged
                            // either way.
                            saveResponse(cacheKey, (Response2) object);
                        }
                    }
                }
            }
        }
        return object;
    }
}
