/*
 * Listens to the accompaniment player. Once the player is prepared, it builds the WavRecorder from
 * the stream's bitrate, wires it to the controller and calls start() again to begin recording.
 * Errors and completion are forwarded to the controller's result sink when one is set.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.player.mp3.StreamPlayer;
import com.iflytek.player.mp3.PlayerAdapter;
import com.iflytek.recorder.WavRecorder;

/**
 * 伴奏播放回调，准备完成后开始录音
 */
final class RecordEncoderCallback extends PlayerAdapter {

    final RecordController recorder;

    RecordEncoderCallback(RecordController controller) {
        super();
        this.recorder = controller;
    }

    @Override
    public final void onProgress() {

    }

    @Override
    public final void onPrepared(StreamPlayer player) {
        if (recorder.outputFile == null) {
            // A missing output file is routed through onError, so the sink receives status 9999
            // and no recorder is built.
            onError("record out file is empty!");
        } else {
            recorder.recorder = new WavRecorder(player.getStreamInfo().getBitrate());
            recorder.recorder.setCallback(recorder.recordCallback);
            recorder.recorder.setMono();
            recorder.recorder.setFilePath(recorder.outputFile.getAbsolutePath());
            // Player and recorder are both set now, so this start() takes the resume-and-record
            // branch rather than rebuilding.
            recorder.start();
            if (recorder.resultCallback != null) {
                recorder.resultCallback.onStart();
            }
        }
    }

    @Override
    public final void onError(String info) {
        if (recorder.resultCallback != null) {
            recorder.resultCallback.onStatus(9999);
        }
    }

    @Override
    public final void onComplete() {
        if (recorder.resultCallback != null) {
            recorder.resultCallback.onStop();
        }
    }
}
