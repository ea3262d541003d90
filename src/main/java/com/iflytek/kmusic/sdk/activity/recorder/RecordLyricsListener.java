/*
 * While the lyrics view is being dragged, this shows a pointer and the start time of the line
 * under it. When the drag stops, it pauses the take and starts the presenter's countdown toward
 * that line.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.view.View;
import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.player.lyrics.LyricSentence;
import com.iflytek.player.lyrics.LyricsView;

/**
 * 歌词滑动选择回调，用于跳转到所选歌词
 */
final class RecordLyricsListener implements LyricsView.OnSentenceSelectListener {

    final MusicRecordActivity activity;

    RecordLyricsListener(MusicRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolling(LyricsView view, int position) {
        activity.viewFinder.findView(R.id.lyrics_select_pointer).setVisibility(View.VISIBLE);
        LyricSentence line = view.getLine(position);
        // A position with no line leaves the previously shown time text in place.
        if (line != null) {
            activity.viewFinder.findTextView(R.id.lyrics_select_time)
                    .setText(SdkViewHelper.formatDuration(line.getStartTime()));
        }
    }

    @Override
    public final void onScrollStop(LyricsView view, int position) {
        activity.viewFinder.findView(R.id.lyrics_select_pointer).setVisibility(View.GONE);
        final LyricSentence line = view.getLine(position);
        if (line != null) {
            // Pausing happens even when a countdown is already running. In that case
            // startCountdown does nothing, and the take stays paused.
            activity.recorder.stopEngine();
            activity.recorder.startCountdown((int) line.getStartTime());
        }
    }
}
