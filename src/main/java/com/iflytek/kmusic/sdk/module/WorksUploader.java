/*
 * Singleton queue that uploads recorded works one after another. put turns a NativeWorks into an
 * API.SubmitWork and enqueues it; startNext hooks up the head work and schedules building
 * upload.zip from its recording folder. onFilePrepared then sends the request or reports an error
 * response, and finishWork removes the work, informs listeners and starts the next. Listeners see
 * progress 0.02 at start, 0.2 once the file is ready, then 0.2 to 1.0 during upload.
 */
package com.iflytek.kmusic.sdk.module;

import android.text.TextUtils;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.TaskScheduler;
import com.iflytek.player.audio.EffectPlayer;
import com.iflytek.player.mp3.Mp3Exporter;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.function.BiConsumer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

public enum WorksUploader {
    INSTANCE;

    /**
     * The head is the work in progress; it stays queued while uploading and is removed in
     * finishWork.
     */
    private final Queue<API.SubmitWork> taskQueue = new ConcurrentLinkedQueue<API.SubmitWork>();
    private final Set<UploadListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Volatile because finishWork writes it outside the lock that guards startNext.
     */
    private volatile boolean isRunning = false;

    /**
     * Reuses a non-empty upload.zip from an earlier attempt. Otherwise it first restores the saved
     * EffectPlayer playback state from the mix file and rebuilds the player over the record and
     * accompaniment files. It then exports the final MP3, zips the folder with
     * BundleResourceFilter, and copies that archive to upload.zip. It returns null if any step
     * fails.
     */
    private static File prepareUploadFile(File recordDir) {
        File uploadFile = new File(recordDir, "upload.zip");
        if (uploadFile.exists() && uploadFile.length() > 0) {
            return uploadFile;
        }

        FileUtils2.deleteRecursively(uploadFile);

        File mixFile = new File(recordDir, ScoringPaths.SongFiles.mixFile.getName());
        File recordFile = new File(recordDir, ScoringPaths.SongFiles.recordFile.getName());
        File accompanyFile = new File(recordDir, ScoringPaths.SongFiles.accompanyFile.getName());

        EffectPlayer effectPlayer = null;
        try {
            Object state = IoUtils.readObject(new FileInputStream(mixFile));
            if (null != state && state instanceof EffectPlayer.PlaybackState) {
                effectPlayer = ((EffectPlayer.PlaybackState) state)
                        .createBy(recordFile, accompanyFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != effectPlayer) {
            File finalMp3File = new File(recordDir, ScoringPaths.SongFiles.finalMp3File.getName());
            boolean succeed = new Mp3Exporter().setSource(effectPlayer)
                    .convert(finalMp3File.getAbsolutePath());
            if (succeed && finalMp3File.exists()) {
                // The archive is a sibling of the folder, e.g. rec/abc becomes rec/abc.zip, and it
                // is deleted whether or not the copy worked.
                File archiveFile = new File(recordDir + ".zip");
                succeed = FileUtils2.zipDirectory(recordDir, archiveFile, true, BundleResourceFilter.getInstance());
                if (succeed) {
                    succeed = FileUtils2.copyFile(archiveFile, uploadFile) >= 0;
                }
                FileUtils2.deleteRecursively(archiveFile);
                if (succeed) {
                    return uploadFile;
                }
            }
        }

        return null;
    }

    /**
     * Hooks are attached before isRunning is set and preparation is scheduled; with the queue
     * empty or a work running, nothing happens.
     */
    private synchronized void startNext() {
        if (!this.taskQueue.isEmpty() && !this.isRunning) {
            BiConsumer action = UploadCompleteCallback.create(this);
            API.SubmitWork submitWork = this.taskQueue.peek();
            submitWork.setCallback(CheckNextResultCallback.create(action, submitWork))
                    .onProgress(FloatProgressCallback.create(this, submitWork));
            this.isRunning = true;
            this.notifyProgress(submitWork, 0.020000001f);
            TaskScheduler.INSTANCE.once(CheckNextSupplier.create(submitWork),
                    PreparedFileConsumer.create(this, submitWork, action));
        }
    }

    private void notifyProgress(API.SubmitWork submitWork, float progress) {
        if (!this.listeners.isEmpty()) {
            for (WorksUploader.UploadListener listener : this.listeners) {
                listener.onProgress(submitWork, progress);
            }
        }
    }

    /**
     * Accepts directories and .mp3, .exml, .png and .jpg files, and rejects any other name.
     */
    static boolean isBundleFile(File file) {
        return file.isDirectory()
                || file.getName().endsWith(".mp3")
                || file.getName().endsWith(".exml")
                || file.getName().endsWith(".png")
                || file.getName().endsWith(".jpg");
    }

    /**
     * isRunning is cleared before startNext so the next queued work can begin; listeners get the
     * response first.
     */
    static void finishWork(WorksUploader receiver, API.SubmitWork submitWork, IChangAPI.Response2<Object> response) {
        receiver.isRunning = false;
        // Removes the finished work itself; it may already be gone if remove(uuid) dropped it.
        receiver.taskQueue.remove(submitWork);
        if (!receiver.listeners.isEmpty()) {
            for (WorksUploader.UploadListener listener : receiver.listeners) {
                listener.onComplete(submitWork, response);
            }
        }
        receiver.startNext();
    }

    /**
     * Progress and exception are dropped; only the work and its response are passed to action.
     */
    static void forwardResult(BiConsumer action, API.SubmitWork submitWork,
                              IChangAPI.Response2<Object> response, int progress, Exception e) {
        action.accept(submitWork, response);
    }

    /**
     * Maps upload progress 0..1 onto 0.2..1.0, e.g. 0.5 gives 0.2 + 0.5 * 0.8 = 0.6.
     */
    static void mapUploadProgress(WorksUploader receiver, API.SubmitWork submitWork, Float value) {
        float progress = 0.2f + value * (1.0f - 0.2f);
        receiver.notifyProgress(submitWork, progress);
    }

    /**
     * files still holds the recording folder path set in put; onFilePrepared later replaces it
     * with the zip path.
     */
    static File prepareSubmitFile(API.SubmitWork submitWork) {
        return WorksUploader.prepareUploadFile(new File(submitWork.files));
    }

    static void onFilePrepared(WorksUploader receiver, API.SubmitWork submitWork,
                               BiConsumer function, File file) {
        receiver.notifyProgress(submitWork, 0.2f);
        // On failure, a response with code -9998 goes to the completion action, so the work still
        // finishes and the queue moves on.
        if (null != file) {
            submitWork.files = file.getAbsolutePath();
            submitWork.execute();
        } else {
            IChangAPI.Response2<Object> response = new IChangAPI.Response2<Object>(-9998,
                    "prepare 'upload.zip' error !", null);
            function.accept(submitWork, response);
        }
    }

    /**
     * Null is ignored. seconds is singTime divided by 1000 and floored at 0, e.g. 125400 gives
     * 125. VOICE works get no song id or song name, and opusType is the enum's string form in
     * lower case.
     */
    public final void put(NativeWorks works) {
        if (null != works) {
            API.SubmitWork task = new API.SubmitWork();
            task.files = works.getMixObj().getParentFile().getAbsolutePath();
            task.sn = works.getWorksUuid();
            task.resourceType = "song";
            task.seconds = Math.max(0, works.singTime / 1000);
            task.singStatus = works.isComplete ? "complete" : "uncomplete";
            task.name = works.getSong().name;
            if (OpusType.VOICE != works.opusType) {
                task.songId = works.getSong().uuid;
                task.songName = works.getSong().name;
            }
            task.score = works.score;
            task.opusType = String.valueOf(works.opusType).toLowerCase();
            task.desc = works.desc;
            task.singStart = works.singStart;
            this.taskQueue.add(task);
            task.subIrc = 0;
            // The new work starts at once only when no other work is running.
            this.startNext();
        }
    }

    public final void registerListener(WorksUploader.UploadListener listener) {
        if (null != listener && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Finds a queued work by sn, detaches its hooks, cancels it and drops it; false for an empty
     * uuid or no match.
     */
    public final boolean remove(String worksUuid) {
        if (!TextUtils.isEmpty(worksUuid)) {
            for (Iterator<API.SubmitWork> iterator = taskQueue.iterator(); iterator.hasNext(); ) {
                API.SubmitWork work = iterator.next();
                if (worksUuid.equals(work.sn)) {
                    work.onProgress(null).onComplete(null).cancel();
                    iterator.remove();
                    return true;
                }
            }
        }

        return false;
    }

    public final void unregisterListener(WorksUploader.UploadListener listener) {
        if (listener != null && this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * onProgress receives values from 0.02 up to 1.0; onComplete receives the server response or
     * the -9998 preparation error.
     */
    public interface UploadListener {
        void onProgress(API.SubmitWork submitWork, float progress);
        void onComplete(API.SubmitWork submitWork, IChangAPI.Response2<Object> response);
    }
}
