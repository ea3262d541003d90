/*
 * Fetches script files with an asynchronous OkHttpUtils GET and stores each body in the Weex JS
 * cache folder before passing it on. The file name comes from WeexUtils.getFilenameByUrl, and the
 * write is refused when the resolved path falls outside the cache folder.
 */
package com.calnolor.wirelesscityahyd.weex.cache;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.WeexUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class JsDownloader {
    private File cacheDir;
    private static JsDownloader instance;

    public JsDownloader(Context context) {
        this.cacheDir = WeexUtils.getJsCacheFolder(context);
    }

    /**
     * Creates the shared instance on the first call only; contexts passed to later calls are
     * ignored.
     */
    public static JsDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new JsDownloader(context);
        }
        return instance;
    }

    public void downloadJs(String url, final DownloadCallback callback) {

        AppUtils.Trace("$$$downloadWeexJs==" + url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        callback.onFailure();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The body is cached first and then reported; the save result is ignored,
                        // so onSuccess runs even when writing failed.
                        handleResponse(response, id);
                    }

                    public void handleResponse(final String response, int id) {
                        saveToCache(url, response.getBytes());
                        callback.onSuccess(response);
                    }
                });


    }

    private boolean saveToCache(String url, byte[] data) {
        File file = new File(cacheDir, WeexUtils.getFilenameByUrl(url));
        // A rejected path leaves any existing file untouched and returns false without writing.
        if (!isInsideCacheDir(file)) {
            return false;
        }
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fout = null;
        boolean ok = true;
        try {
            fout = new FileOutputStream(file);
            fout.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            // Close errors below are only logged and do not change the result.
            ok = false;
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ok;
    }

    private boolean isInsideCacheDir(File file) {
        try {
            String base = cacheDir.getCanonicalPath();
            // The trailing separator stops a sibling folder from matching. With base "/data/js",
            // the path "/data/js2/a.js" would pass a bare prefix test but fails against
            // "/data/js/". Canonical paths also resolve ".." segments before the comparison.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
