/*
 * Hands out one shared statistics agent, created on the first call with a record file in that
 * call's files directory. Every getMobileAgent call sets the channel that later records carry; the
 * one-argument form keeps the current channel, or passes "" when no agent exists yet.
 * listenOperation appends one pipe-separated line per call, logs it when debug logging is on, and
 * returns a new id.
 */
package com.iflytek.base.udata.factory;

import android.content.Context;
import android.util.Log;

import com.iflytek.base.udata.interfaces.IMobileAgent;
import com.iflytek.yd.util.FileManager;

import java.util.UUID;

/**
 * Gives the statistics agent of the app. The agent keeps its records, one line each, in the app's
 * files; the record id it returns goes with the business log as its audit key.
 */
public class MobileAgentFactory {
    private static final String TAG = "MobileAgent";
    /**
     * Static, so the switch applies to the shared agent at once.
     */
    private static boolean sDebugLogging = false;
    private static MobileAgent sAgent;

    public static void setDebugLogging(boolean debugLogging) {
        sDebugLogging = debugLogging;
    }

    public static synchronized IMobileAgent getMobileAgent(Context context) {
        // Reuses the channel already set, so this overload never changes it.
        return getMobileAgent(context, sAgent != null ? sAgent.channel : "");
    }

    public static synchronized IMobileAgent getMobileAgent(Context context, String channel) {
        if (sAgent == null) {
            // Only the first call's context fixes the file path; later contexts are not used.
            sAgent = new MobileAgent(context.getFilesDir() + "/mobile_agent.log");
        }
        // Overwritten on each call; records written afterwards carry the new channel.
        sAgent.channel = channel;
        return sAgent;
    }

    private static final class MobileAgent implements IMobileAgent {
        private final String recordFile;
        private String channel = "";
        private String packageName = "";
        private String version = "";
        private String uid = "";

        MobileAgent(String recordFile) {
            this.recordFile = recordFile;
        }

        @Override
        public synchronized String listenOperation(String cpaCode, long time) {
            // A random UUID without dashes, 32 hex characters.
            String id = UUID.randomUUID().toString().replace("-", "");
            // Field order: id, cpaCode, time, uid, packageName, version, channel; fields not yet
            // set are written as "".
            String record = id + "|" + cpaCode + "|" + time + "|" + uid + "|" + packageName + "|" + version
                    + "|" + channel;
            FileManager.appendLine(recordFile, record + "\n", false);
            if (sDebugLogging) {
                Log.d(TAG, "listenOperation " + record);
            }
            return id;
        }

        @Override
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void setVersionInfo(String versionName, int versionCode) {
            // For example "2.1" and 21 give "2.1(21)".
            this.version = versionName + "(" + versionCode + ")";
        }

        @Override
        public void setBlcUid(String uid) {
            this.uid = uid;
        }
    }
}
