/*
 * Each test opens a KmusicServer whose function answers one or two services, sometimes only for
 * exact parameters, and refuses everything else. It then opens a screen the way the module does,
 * through a presenter, launchHome or Router, and captures the started intent from the application
 * shadow. The activity is built with Robolectric from that intent, and the test polls the main
 * looper until the list, title or empty view shows the expected text. songs supplies the shared
 * answer for both song-list tests, and songTitles reads the rows back.
 */
package com.iflytek.kmusic.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.LocalServer;
import com.iflytek.kmusic.sdk.activity.EditContentActivity;
import com.iflytek.kmusic.sdk.activity.HomeActivity;
import com.iflytek.kmusic.sdk.activity.MyRelationActivity;
import com.iflytek.kmusic.sdk.activity.SelectSongActivity;
import com.iflytek.kmusic.sdk.activity.SingerSongListActivity;
import com.iflytek.kmusic.sdk.activity.ThemeSongListActivity;
import com.iflytek.kmusic.sdk.comment.callback.UserPresenter;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.plugin.KMusicSDK;
import com.iflytek.kmusic.sdk.search.SongListFragment;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Screens of the module opened as the module opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aUsersFollowListOpensWithTheUserAndTypeItsCallerGives() throws Exception {
        ModuleManager.INSTANCE.getSDKFunction();
        User singer = new User();
        singer.uid = 9;
        singer.userName = "singer nine";
        // Only listFollowUser is answered, with a one-element list holding the singer; all other
        // services get a refusal.
        try (KmusicServer server = new KmusicServer(p -> "listFollowUser".equals(p.get("service"))
                ? Collections.singletonMap("followUserList", Collections.singletonList(singer)) : null)) {
            // the person centre's follow count opens the list of the user shown there
            new UserPresenter(null).setUserId(5).openFollows();
            // The presenter's intent carries the user id and list type, and building the activity
            // from it hands those extras to the screen.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(MyRelationActivity.class, intent).setup().get();

            // Each take waits up to 1 s for the next request, for at most 50 tries. Requests for
            // other services are skipped until the listFollowUser one arrives.
            Map<String, Object> request = null;
            for (int i = 0; i < 50 && request == null; i++) {
                LocalServer.Request r = server.take(1);
                Map<String, Object> p = r == null ? null : KmusicServer.params(r.body);
                if (p != null && "listFollowUser".equals(p.get("service"))) request = p;
            }
            assertNotNull(request);
            // Gson's Map parsing turns a JSON number into a Double, whose text would be "5.0".
            // This check therefore passes only when the uid is sent as the text "5".
            assertEquals("5", String.valueOf(request.get("uid")));
            // With uid 5 passed in, the title bar must show the ksdk_title_other_follow string.
            assertEquals(activity.getString(R.string.ksdk_title_other_follow),
                    ((AbsActionBarActivity) activity).getTitleBar().<TextView>findViewById(R.id.basic_actionbar_txt_title).getText().toString());

            RecyclerView list = activity.findViewById(R.id.basic_recycler);
            TextView name = null;
            // Rows only appear after the RecyclerView is measured and laid out, so each round does
            // this by hand on a 720x1280 area. The loop stops at the first row with
            // txt_user_title, or after 100 rounds.
            for (int i = 0; i < 100 && name == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                list.measure(0, 0);
                list.layout(0, 0, 720, 1280);
                name = list.findViewById(R.id.txt_user_title);
            }
            // If no row ever appeared, name is still null here and the test fails with a
            // NullPointerException.
            assertEquals("singer nine", name.getText().toString());
        }
    }

    @Test
    public void selectSongOpensForAUserWhoHasSungNothing() throws Exception {
        // Any login request gets uid 2, whatever token it carries.
        try (KmusicServer server = new KmusicServer(p -> "login".equals(p.get("service")) ? Collections.singletonMap("uid", 2) : null)) {
            KMusicSDK.launchHome("sso-token");
            // The home intent captured after sign-in is used to build the home screen.
            Activity home = Robolectric.buildActivity(HomeActivity.class, KMusicSDKTest.waitForStart()).setup().get();
            home.findViewById(R.id.btn_select_song).performClick();
            FragmentActivity select = Robolectric.buildActivity(SelectSongActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            select.findViewById(R.id.btn_already).performClick();

            // the sung-songs tab finds no local songs and says so
            View songs = null;
            // The last SongListFragment found is kept. If none exists, songs stays null and the
            // next line throws.
            for (Fragment f : select.getSupportFragmentManager().getFragments()) {
                if (f instanceof SongListFragment) songs = f.getView();
            }
            TextView empty = songs.findViewById(R.id.txt_empty);
            // The empty view may turn visible only after queued main-looper work runs, so the test
            // waits up to 50 rounds.
            for (int i = 0; i < 50 && empty.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, empty.getVisibility());
        }
    }

    @Test
    public void aThemesSongsListTheServersAnswerForTheTheme() throws Exception {
        Map<String, Object> theme = new HashMap<>();
        theme.put("uuid", "t1");
        theme.put("name", "theme one");
        // songListDetail is answered with the theme map for any request. searchSongBySongList is
        // answered only when songListUUIDs is the JSON array text holding t1, so the song query
        // must carry that uuid.
        try (KmusicServer server = new KmusicServer(p -> "songListDetail".equals(p.get("service")) ? theme
                : "searchSongBySongList".equals(p.get("service")) && "[\"t1\"]".equals(p.get("songListUUIDs")) ? songs() : null)) {
            // the 点歌 screen's theme card opens the theme's list with its uuid
            Router.build(ThemeSongListActivity.class).with("themeId", "t1").go();
            Activity activity = Robolectric.buildActivity(ThemeSongListActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The list must show both titles in the order the server gave them.
            assertEquals(Arrays.asList("song one", "song two"), songTitles(activity));
        }
    }

    @Test
    public void aSingersSongsListTheServersAnswerForTheSinger() throws Exception {
        // Only a searchSongAll request whose keys are exactly the one-element array with the
        // singer's name gets songs.
        try (KmusicServer server = new KmusicServer(p -> "searchSongAll".equals(p.get("service"))
                && "[\"singer one\"]".equals(p.get("keys")) ? songs() : null)) {
            // the singers list opens a singer's songs with the singer's name
            Router.build(SingerSongListActivity.class).with("name", "singer one").navigate();
            Activity activity = Robolectric.buildActivity(SingerSongListActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            assertEquals(Arrays.asList("song one", "song two"), songTitles(activity));
        }
    }

    @Test
    public void anEmptyNicknameIsRefusedWithoutARequest() throws Exception {
        // A logged-in user with a known name lets the last assertion prove the session was not
        // changed.
        User user = new User();
        user.uid = 3;
        user.userName = "old name";
        UserSession.INSTANCE.login(user);
        // Every request would get an empty map, so any request at all would be seen by take below.
        try (KmusicServer server = new KmusicServer(p -> Collections.emptyMap())) {
            AbsActionBarActivity activity = Robolectric.buildActivity(EditContentActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_nickname)).setText("");
            activity.getTitleBar().getMenuView().performClick();
            // One second of looper time lets the toast be posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.basic_txt_message);
            assertEquals(activity.getString(R.string.ksdk_basic_tips_toast_empty), message.getText().toString());
            // take waits 1 s and returns null when no request reached the server.
            assertNull(server.take(1));
            assertEquals("old name", UserSession.INSTANCE.getUser().userName);
        }
    }

    /**
     * Each song is a map holding only a name, which Gson writes into the list body that both
     * song-list tests expect.
     */
    private static Object songs() {
        return Arrays.asList(Collections.singletonMap("name", "song one"), Collections.singletonMap("name", "song two"));
    }

    /** The titles of the songs that the screen's list shows, once it shows some. */
    private static List<String> songTitles(Activity activity) throws InterruptedException {
        // The list is measured and laid out by hand each round, as in the follow test, so that
        // rows get created.
        RecyclerView list = activity.findViewById(R.id.basic_recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 100 && titles.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list.measure(0, 0);
            list.layout(0, 0, 720, 1280);
            // Titles are collected from every laid-out row that has txt_song_title, and rows
            // without it are skipped. After 100 empty rounds the list comes back empty and the
            // caller's comparison fails.
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.txt_song_title);
                if (title != null) titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
