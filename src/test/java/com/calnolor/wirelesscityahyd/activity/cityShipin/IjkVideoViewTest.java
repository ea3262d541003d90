/*
 * Tests IjkVideoView inside a plain activity, with Robolectric's MediaPlayer shadow standing in
 * for playback. A stream with registered media info is prepared and then started by the prepared
 * listener. A URL with no media info must reach the error listener exactly once. When the
 * background-play preference is on, setting a path hands the player to MediaPlayerService and
 * starts that service. The player then stays there after stopPlayback and is only cleared by
 * stopBackgroundPlay.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityShipin.services.MediaPlayerService;
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The city video player's view: a camera's stream is prepared and played, a bad one reported. */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {

    /**
     * Only this URL gets media info registered, so any other URL fails to open in the shadow
     * player.
     */
    private static final String STREAM = "http://127.0.0.1:8443/live/bcad288cba34-001.ts";

    @After
    public void noBackgroundPlayer() {
        // MediaPlayerService holds its player in static state. Clearing it after each test stops a
        // player kept by background play from carrying over into the next test.
        MediaPlayerService.setPlayer(null);
    }

    /**
     * Setting the view as the activity's content attaches it to a window before a path is given.
     */
    private IjkVideoView newView(Activity activity) {
        IjkVideoView view = new IjkVideoView(activity);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void aPreparedStreamPlaysAndStopsWithThePage() {
        // A duration of 60000 ms and no preparation delay mean the stream is ready on the first
        // looper pass.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IjkVideoView view = newView(activity);
        // The anonymous listener can't assign to a local variable, so it writes into a one-element
        // array that the test reads afterwards.
        final boolean[] prepared = new boolean[1];
        view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared[0] = true;
                // The view doesn't play by itself after preparing; it plays because the listener
                // calls start here.
                view.start();
            }
        });
        view.setVideoPath(STREAM);
        // Idling the main looper runs the prepare callback that the shadow posts for this stream.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prepared[0]);
        assertTrue(view.isPlaying());
        view.stopPlayback();
        // The player is released after stopPlayback, and the view must then report that it isn't
        // playing.
        view.release(true);
        assertFalse(view.isPlaying());
    }

    @Test
    public void aStreamThatCannotBeOpenedIsReportedToTheErrorListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IjkVideoView view = newView(activity);
        final int[] errors = new int[1];
        view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                errors[0]++;
                return false;
            }
        });
        // No media info is registered for this URL, so opening it fails, and one idle pass is
        // expected to bring exactly one error callback.
        view.setVideoPath("http://127.0.0.1:8443/live/unknown.ts");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors[0]);
    }

    @Test
    public void withBackgroundPlayTheServiceKeepsThePlayerUntilBackgroundPlayStops() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preference key comes from the app's string resources, so the test sets the same key
        // that the view reads.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pref_key_enable_background_play), true).commit();
        IjkVideoView view = newView(activity);
        view.setVideoPath(STREAM);
        // The player is in the service right after setVideoPath, before the looper has run.
        IMediaPlayer kept = MediaPlayerService.getPlayer();
        assertTrue(kept != null);
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        view.stopPlayback();
        // The kept player must be the same instance after stopPlayback, which shows that stopping
        // playback doesn't take the player away from the service.
        assertSame(kept, MediaPlayerService.getPlayer());
        view.stopBackgroundPlay();
        assertNull(MediaPlayerService.getPlayer());
    }
}
