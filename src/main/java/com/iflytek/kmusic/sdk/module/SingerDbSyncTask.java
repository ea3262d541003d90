/*
 * Listener that ServerConfig2 runs after each refresh. It starts the singer database sync and,
 * when the scoring config file is absent, downloads that file from the URL found in the
 * androidResUrl config item.
 */
package com.iflytek.kmusic.sdk.module;

import android.text.TextUtils;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.module.download.FileDownloader;
import com.iflytek.utils.FileUtils2;

import org.json.JSONObject;

final class SingerDbSyncTask implements Runnable {
    private static final SingerDbSyncTask instance = new SingerDbSyncTask();

    private SingerDbSyncTask() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        SingerRepository.INSTANCE.syncRemoteSingerDb();
        if (!ScoringPaths.SongFiles.sesConfigFile.exists()) {
            String info = ServerConfig2.INSTANCE.getItemInfo("androidResUrl");
            try {
                // A missing config item gives null, and parsing fails on null or malformed text;
                // the catch below then skips the download without a trace.
                JSONObject json = new JSONObject(info);
                String sesUrl = json.optString("url");
                if (!TextUtils.isEmpty(sesUrl)) {
                    FileUtils2.deleteRecursively(ScoringPaths.SongFiles.sesConfigFile);
                    new FileDownloader().setUrl(sesUrl)
                            .setFile(ScoringPaths.SongFiles.sesConfigFile).start();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
