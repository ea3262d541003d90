/*
 * Singleton access to a downloaded SQLite file of Singer rows, read through ORMLite. Each query
 * opens the file, builds a Dao, lets a query Consumer fill a local list, then closes everything,
 * so no connection stays open between calls. syncRemoteSingerDb compares the server's resource
 * version with the one saved in PreferenceStore, downloads the file when it is missing or differs,
 * and reports through the setCallback consumer.
 */
package com.iflytek.kmusic.sdk.module;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.entity.VersionResource;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.module.PreferenceStore;
import com.iflytek.module.download.FileDownloader;
import com.iflytek.utils.function.Consumer;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.util.ArrayList;
import java.util.List;

public enum SingerRepository {
    INSTANCE;

    /**
     * Single callback slot: setCallback replaces any earlier one, and null turns notification off.
     */
    private Consumer<Boolean> action;

    /**
     * Does nothing when the database file is absent, so queries then return null or an empty list.
     * Exceptions from Dao creation or from the consumer are printed, and finally closes both the
     * connection source and the database.
     */
    private static void withDao(Consumer<Dao<Singer, ?>> consumer) {
        if (ScoringPaths.SongFiles.singerDbFile.exists()) {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(ScoringPaths.SongFiles.singerDbFile, null);
            AndroidConnectionSource connectionSource = new AndroidConnectionSource(database);
            try {
                Dao<Singer, String> dao = DaoManager.createDao(connectionSource, Singer.class);
                if (null != consumer) {
                    consumer.accept(dao);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connectionSource.closeQuietly();
                database.close();
            }
        }
    }

    private void notifyCallback(boolean complete) {
        if (this.action != null) {
            this.action.accept(complete);
        }
    }

    /**
     * First row with exactly this name, or null when none matches or the file is absent.
     */
    public final Singer query(String name) {
        List<Singer> singers = new ArrayList<>();
        SingerRepository.withDao(SingerNameQuery.create(name, singers));
        if (!singers.isEmpty()) {
            return singers.get(0);
        }
        return null;
    }

    public final List<Singer> query(Singer.ArtistType type) {
        List<Singer> singers = new ArrayList<>();
        SingerRepository.withDao(ArtistTypeQuery.create(type, singers));
        return singers;
    }

    public final SingerRepository setCallback(Consumer<Boolean> action) {
        this.action = action;
        return this;
    }

    public final void syncRemoteSingerDb() {
        new API.GetVersionResource().setCallback((response, progress, e) -> {
            // Reports true when the file is already current or a download has ended, even
            // unsuccessfully; it reports false only when the response has no valid body.
            if (null != response.body && response.body.isValid()) {
                VersionResource resource = response.body;
                String version = PreferenceStore.INSTANCE.getString("singer_db_version");
                if (!ScoringPaths.SongFiles.singerDbFile.exists() || !resource.version.equals(version)) {
                    FileDownloader downloader = new FileDownloader();
                    downloader.setUrl(resource.url).setFile(ScoringPaths.SongFiles.singerDbFile)
                            .setCompleteCallback((success, file) -> {
                                if (success) {
                                    // The version is saved only after a successful download, so a
                                    // failed one is retried on the next sync.
                                    PreferenceStore.INSTANCE.setString("singer_db_version", resource.version);
                                }
                                this.notifyCallback(true);
                            }).start();
                } else {
                    this.notifyCallback(true);
                }
            } else {
                this.notifyCallback(false);
            }
        }).execute();
    }
}
