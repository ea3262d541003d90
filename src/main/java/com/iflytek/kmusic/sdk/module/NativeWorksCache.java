/*
 * Keeps recorded works on the device. Each work's audio and lyric files are copied into its own
 * UUID directory under ScoringDirs.nativeWorksDir, a NativeWorks row is inserted through
 * AppDatabase, and the object is held in a CopyOnWriteArrayList for lookup by UUID. queryAll
 * rebuilds that list from the database, so query finds only works loaded by queryAll or added by
 * saveTmpRecordBy since then. A SubmitWorkListener registered with WorksUploader during class
 * initialisation writes upload progress into the cached works.
 */
package com.iflytek.kmusic.sdk.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths.ScoringDirs;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths.SongFiles;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.ReflectUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum NativeWorksCache {
    INSTANCE;
    
    private List<NativeWorks> memoryCache;

    static {
        WorksUploader.INSTANCE.registerListener(new SubmitWorkListener());
    }

    /**
     * saveTmpRecordBy places the mix file directly inside the work's UUID directory, so deleting
     * the parent of that file removes the whole directory.
     */
    static void deleteParentDir(File file) {
        FileUtils2.deleteRecursively(file.getParentFile());
    }

    /**
     * Reads the field by name from newWorks and writes it into nativeWorks. An
     * IllegalAccessException is swallowed, which leaves that field unchanged.
     */
    static void copyField(NativeWorks nativeWorks, NativeWorks newWorks, Field field) {
        try {
            field.set(nativeWorks, ReflectUtils.getFieldValue(newWorks, field.getName()));
        } catch (IllegalAccessException e) {
        }
    }

    private NativeWorksCache() {
        this.memoryCache = new CopyOnWriteArrayList();
    }

    /**
     * Sets state to -101 and persists it before queuing the work with WorksUploader.
     * SubmitWorkListener later overwrites state with a progress value or a completion code.
     */
    public static void reTryUpload(NativeWorks works) {
        works.state = -101;
        works.update();
        WorksUploader.INSTANCE.put(works);
    }

    public static NativeWorks saveTmpRecordBy(Song song) {
        NativeWorks nativeWorks = null;
        if (song != null) {
            boolean success = true;
            String workUUID = AppUtils2.randomUuid();
            File pathDir = new File(ScoringDirs.nativeWorksDir, workUUID);
            File mixPath = new File(pathDir, SongFiles.mixFile.getName());
            File recPath = new File(pathDir, SongFiles.recordFile.getName());
            File accPath = new File(pathDir, SongFiles.accompanyFile.getName());
            File midiPath = new File(pathDir, SongFiles.finalExmlFile.getName());
            // The mix and record copies are required: a copyFile result of 0 or less for either
            // one marks the save as failed. The accompaniment and lyric copies are attempted, but
            // their results are ignored.
            if (FileUtils2.copyFile(SongFiles.mixFile, mixPath) <= 0) {
                success = false;
            }
            if (FileUtils2.copyFile(SongFiles.recordFile, recPath) <= 0) {
                success = false;
            }
            FileUtils2.copyFile(SongFiles.accompanyFile, accPath);
            FileUtils2.copyFile(SongFiles.finalExmlFile, midiPath);
            if (success) {
                nativeWorks = NativeWorks.createBy(song, workUUID);
                nativeWorks.setFiles(mixPath, recPath, accPath);
                nativeWorks.setLyrics(midiPath);
                // The work joins the memory cache only if the database insert succeeds, but it is
                // returned to the caller either way.
                if (nativeWorks != null && AppDatabase.getInstance().insert(nativeWorks)) {
                    INSTANCE.memoryCache.add(nativeWorks);
                }
            } else {
                // On failure the partly filled UUID directory is deleted, and null is returned.
                FileUtils2.deleteRecursively(pathDir);
            }
        }
        return nativeWorks;
    }

    @Nullable
    public final NativeWorks query(String uuid) {
        // Linear scan of the memory cache. A null or empty uuid returns null without scanning.
        if (!TextUtils.isEmpty(uuid)) {
            for (NativeWorks item : this.memoryCache) {
                if (uuid.equals(item.getWorksUuid())) {
                    return item;
                }
            }
        }
        return null;
    }

    @NonNull
    public final List<NativeWorks> queryAll() {
        // Clearing first makes the memory cache mirror the database, and the contains check skips
        // entries equal to one already added. The live cache list itself is returned, so later
        // adds and removes show through it.
        this.memoryCache.clear();
        List<NativeWorks> localData = (List) AppDatabase.getInstance().queryAll(NativeWorks.class);
        if (localData != null) {
            for (NativeWorks works : localData) {
                if (!this.memoryCache.contains(works)) {
                    this.memoryCache.add(works);
                }
            }
        }
        return this.memoryCache;
    }

    /**
     * The cache entry and the files are dropped only after the database delete succeeds. Deleting
     * the files is handed to TaskScheduler.once instead of being done in this call.
     */
    public final boolean remove(NativeWorks works) {
        boolean success = false;
        if (works != null) {
            success = AppDatabase.getInstance().delete(works);
            if (success) {
                this.memoryCache.remove(works);
                File mix = works.getMixObj();
                if (mix != null) {
                    TaskScheduler.INSTANCE.once(DeleteParentDirRunnable.create(mix));
                }
            }
        }
        return success;
    }

    /**
     * An unknown uuid makes query return null, so this returns false.
     */
    public final boolean remove(String uuid) {
        return remove(query(uuid));
    }

    /**
     * When the cache holds a different instance with the same UUID, each field is copied from
     * works into that cached instance so it stays current. Then works itself is written to the
     * database.
     */
    public final boolean update(NativeWorks works) {
        if (works == null) {
            return false;
        }
        NativeWorks cachedWorks = query(works.getWorksUuid());
        if (cachedWorks != null && cachedWorks != works) {
            ReflectUtils.forEachField(NativeWorks.class, FieldCopyConsumer.create(cachedWorks, works));
        }
        return AppDatabase.getInstance().update(works);
    }
}
