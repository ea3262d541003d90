/*
 * Network callback bound to a prepare activity. onResult forwards only the response to the static
 * onSongDetail and drops the result code and exception, so failures reach that handler only
 * through the response.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class PrepareSongCallback implements IChangAPI.Callback2 {

    private final MusicRecordPrepareActivity activity;

    private PrepareSongCallback(MusicRecordPrepareActivity activity) {
        this.activity = activity;
    }

    public static IChangAPI.Callback2 create(MusicRecordPrepareActivity activity) {
        return new PrepareSongCallback(activity);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int code, Exception e) {
        MusicRecordPrepareActivity.onSongDetail(activity, response);
    }
}
