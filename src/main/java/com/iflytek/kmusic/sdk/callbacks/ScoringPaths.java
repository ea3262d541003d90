/*
 * Fixed File locations under the app's files directory. Recording-session working files go in
 * kMusic/tmpRecord, and offline resources such as singer.db and sesconfig go in
 * kMusic/offlineData.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.utils.AppUtils2;

import java.io.File;

public interface ScoringPaths {
    interface ScoringDirs {
        /**
         * These fields are built when the interface is first used, so AppUtils2.getApplication()
         * must already work by then. Building these paths creates no directories.
         */
        File kMusicDir = new File(AppUtils2.getApplication().getFilesDir(), "kMusic");
        File tmpRecordDir = new File(kMusicDir, "tmpRecord");
        File nativeWorksDir = new File(kMusicDir, "nativeWorks");
        File offlineDataDir = new File(kMusicDir, "offlineData");
    }

    interface SongFiles {
        File rawFile = new File(ScoringDirs.tmpRecordDir, "raw.mp3");
        File recordFile = new File(ScoringDirs.tmpRecordDir, "record.wav");
        File accompanyFile = new File(ScoringDirs.tmpRecordDir, "accompany.wav");
        File mixFile = new File(ScoringDirs.tmpRecordDir, "mix.obj");
        File rawExmlFile = new File(ScoringDirs.tmpRecordDir, "raw.exml");
        File chorusExmlFile = new File(ScoringDirs.tmpRecordDir, "chorus.exml");
        File finalExmlFile = new File(ScoringDirs.tmpRecordDir, "final.exml");
        File finalMp3File = new File(ScoringDirs.tmpRecordDir, "final.mp3");
        File singerDbFile = new File(ScoringDirs.offlineDataDir, "singer.db");
        /**
         * ScoreEngine unzips this archive when the packaged asset cannot be copied.
         */
        File sesConfigFile = new File(ScoringDirs.offlineDataDir, "sesconfig");
    }

}
