/*
 * Exercises screens of the music module under Robolectric. Each screen is opened from the intent
 * that Router.build records, so it gets the extras the module itself passes. A KmusicServer built
 * from a function of the request parameters stands in for the backend, and a null answer is given
 * for any service the function does not match. request reads recorded requests until one names the
 * wanted service, idling the main looper between tries. waitFor polls a condition, and field reads
 * private fields by reflection. writeTake lays down the WAV files the recorder would leave, for
 * the tune and publish tests.
 */
package com.iflytek.kmusic.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.LocalServer;
import com.iflytek.kmusic.sdk.activity.EditContentActivity;
import com.iflytek.kmusic.sdk.activity.EditUserInfoActivity;
import com.iflytek.kmusic.sdk.activity.FeedbackActivity;
import com.iflytek.kmusic.sdk.activity.PublishWorkActivity;
import com.iflytek.kmusic.sdk.activity.TaskListActivity;
import com.iflytek.kmusic.sdk.activity.WebActivity;
import com.iflytek.kmusic.sdk.activity.player.WorksPlayActivity;
import com.iflytek.kmusic.sdk.activity.recorder.MusicRecordActivity;
import com.iflytek.kmusic.sdk.activity.recorder.SimpleSingActivity;
import com.iflytek.kmusic.sdk.activity.tune.RecordTuneActivity;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.ModuleManager;
import com.iflytek.kmusic.sdk.module.PlayList;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.plugin.KMusicSDK;
import com.iflytek.module.Router;
import com.iflytek.recorder.SegmentedFileReader;
import com.iflytek.recorder.WavRecorder;
import com.iflytek.ui.activity.AbsActionBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs of the module's screens that go through their handlers, opened as the module opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    @Test
    public void aReportSendsTheChosenReasonForTheWorkAndCloses() throws Exception {
        ModuleManager.INSTANCE.getSDKFunction();
        // Only the report service is answered, with ok 1; every other request gets null.
        try (KmusicServer server = new KmusicServer(p -> "report".equals(p.get("service")) ? Collections.singletonMap("ok", 1) : null)) {
            // the player's "report" menu opens the screen with the work and its kind
            Router.build(FeedbackActivity.class).with("resourceId", "w1").with("type", "mv").navigate();
            // navigate records the start on the application, and the screen is built from that
            // intent so it receives resourceId and type as routed.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
            ((RadioButton) activity.findViewById(R.id.group_report_types).findViewWithTag("advert")).setChecked(true);
            // The reasons are radio buttons found by tag, and the tag of the checked one is
            // expected as reasonType.
            activity.findViewById(R.id.btn_ok).performClick();

            // request returns the first recorded parameters whose service is report, passing over
            // any others it reads.
            Map<String, Object> report = request(server, "report");
            assertEquals("w1", report.get("rid"));
            assertEquals("mv", report.get("type"));
            assertEquals("advert", report.get("reasonType"));
            assertTrue(waitFor(activity::isFinishing));
        }
    }

    @Test
    public void tasksAreSplitAndAClaimedRewardAddsItsFlowers() throws Exception {
        // The user starts with 10 flowers, so claiming the sing task worth 3 must leave 13.
        User user = new User();
        user.uid = 4;
        user.flower = 10;
        UserSession.INSTANCE.login(user);
        // user_follow is not done and sing is waiting to be received. The screen must put one task
        // in each list, and sing is the one clicked in today's list.
        Map<String, Object> follow = task("user_follow", "not_done", 5);
        Map<String, Object> sing = task("sing", "not_receive", 3);
        try (KmusicServer server = new KmusicServer(p -> "taskList".equals(p.get("service")) ? Arrays.asList(follow, sing)
                : "taskHandler".equals(p.get("service")) ? Collections.singletonMap("ok", 1) : null)) {
            // the animation clock keeps the last time that an earlier test read, which may be later than
            // this test's clock: the refresh header's scroll would never end; read it once now
            AnimationUtils.currentAnimationTimeMillis();
            Activity activity = Robolectric.buildActivity(TaskListActivity.class).setup().get();
            RecyclerView today = activity.findViewById(R.id.recycler_today_task);
            assertTrue(waitFor(() -> today.getAdapter().getItemCount() == 1));
            assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_new_user_task)).getAdapter().getItemCount());

            // The list is measured and laid out by hand at 720 by 1280 so that its rows exist and
            // the row's button can be found.
            today.measure(0, 0);
            today.layout(0, 0, 720, 1280);
            today.findViewById(R.id.btn_task_func).performClick();
            assertEquals("sing", request(server, "taskHandler").get("type"));
            // The reward reaches the session's user only after the claim is answered, so the count
            // is polled: 10 + 3 = 13.
            assertTrue(waitFor(() -> UserSession.INSTANCE.getUser().flower == 13));
        }
    }

    @Test
    public void aPageAskingForAWorkOpensItInThePlayer() throws Exception {
        // The detail answer is given only for showMVDetail with uuid w9, and its name is later
        // read from the play list.
        Map<String, Object> works = new HashMap<>();
        works.put("uuid", "w9");
        works.put("name", "song nine");
        try (KmusicServer server = new KmusicServer(p -> "showMVDetail".equals(p.get("service")) && "w9".equals(p.get("uuid")) ? works : null)) {
            Activity activity = Robolectric.buildActivity(WebActivity.class,
                    new Intent().putExtra("title", "t").putExtra("url", "about:blank")).setup().get();
            // The bridge object is read by reflection, and its method is invoked directly, as the
            // page would call it.
            java.lang.reflect.Field bridge = WebActivity.class.getDeclaredField("jsBridge");
            bridge.setAccessible(true);
            Object js = bridge.get(activity);
            // the page calls android_local.goToMV(id)
            java.lang.reflect.Method goToMV = js.getClass().getMethod("goToMV", String.class);
            // setAccessible lets the call through even when the bridge's class is not public.
            goToMV.setAccessible(true);
            goToMV.invoke(js, "w9");

            Intent started = null;
            // The start follows the server's answer, so each round advances the looper 100 ms and
            // sleeps 20 ms, up to 100 rounds, until a start is recorded.
            for (int i = 0; i < 100 && started == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(WorksPlayActivity.class.getName(), started.getComponent().getClassName());
            // The fetched work is expected in the play list under its uuid, carrying the name the
            // server sent.
            assertEquals("song nine", PlayList.INSTANCE.query("w9").name);
        }
    }

    @Test
    public void aReplyToACommentInThePlayerGoesToTheCommentsAuthor() throws Exception {
        User user = new User();
        user.uid = 3;
        UserSession.INSTANCE.login(user);
        Works works = new Works();
        works.uuid = "w2";
        works.mp3 = "http://127.0.0.1/w2.mp3";
        // The play list holds w2 before the player is opened with that id.
        PlayList.INSTANCE.set(works);
        // Every request is answered with null; only the reply's posted parameters are checked.
        try (KmusicServer server = new KmusicServer(p -> null)) {
            Router.build(WorksPlayActivity.class).with("worksId", "w2").navigate();
            WorksPlayActivity player = Robolectric.buildActivity(WorksPlayActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // a listed comment by user 7 on the work; its menu's "reply" opens the comment dialog
            Comment comment = new Comment();
            comment.uuid = "c1";
            comment.fromUid = 7;
            // The private menu handler is invoked with item 0, the reply entry, as the listed
            // comment's menu would invoke it.
            java.lang.reflect.Method menu = WorksPlayActivity.class.getDeclaredMethod("onCommentMenuItemClick", Comment.class, int.class);
            menu.setAccessible(true);
            menu.invoke(player, comment, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edt_content)).setText("thanks");
            dialog.findViewById(R.id.btn_send).performClick();

            Map<String, Object> reply = request(server, "comment");
            // pid is the comment's uuid and to is its author 7. to is compared as text since the
            // parsed value may be a number or a string.
            assertEquals("c1", reply.get("pid"));
            assertEquals("7", String.valueOf(reply.get("to")));
        }
    }

    @Test
    public void aListedReplyQuotesItsSourceUnderTheSourcesAuthor() throws Exception {
        Works works = new Works();
        works.uuid = "w3";
        works.mp3 = "http://127.0.0.1/w3.mp3";
        PlayList.INSTANCE.set(works);
        // ann's reply to bob's comment "nice song"
        Map<String, Object> reply = new HashMap<>();
        reply.put("fromName", "ann");
        reply.put("toName", "bob");
        // isReply together with sourceContent is what the row quotes from.
        reply.put("isReply", true);
        reply.put("content", "me too");
        reply.put("sourceContent", "nice song");
        try (KmusicServer server = new KmusicServer(p -> "listCommentService".equals(p.get("service"))
                ? Collections.singletonMap("list", Collections.singletonList(reply)) : null)) {
            Router.build(WorksPlayActivity.class).with("worksId", "w3").navigate();
            Activity player = Robolectric.buildActivity(WorksPlayActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            RecyclerView list = player.findViewById(R.id.recycler);
            // Each poll lays the list out again at 720 by 1280, so rows bound after the answer
            // arrives are created and can be found.
            assertTrue(waitFor(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 720, 1280);
                return list.findViewById(R.id.txt_forward_content) != null;
            }));
            // The quote is toName, a colon and a space, then sourceContent.
            assertEquals("bob: nice song", ((TextView) list.findViewById(R.id.txt_forward_content)).getText().toString());
        }
    }

    @Test
    public void aPagesRecordLinkWithoutASongOpensSimpleSing() throws Exception {
        try (KmusicServer server = new KmusicServer(p -> null)) {
            Activity activity = Robolectric.buildActivity(WebActivity.class,
                    new Intent().putExtra("title", "t").putExtra("url", "about:blank")).setup().get();
            // the page links to "record" with no resource number: sing without an accompaniment
            java.lang.reflect.Method link = WebActivity.class.getDeclaredMethod("shouldOverrideUrl", WebView.class, String.class);
            link.setAccessible(true);
            // shouldOverrideUrl returns true when it handles the link itself. Here to=record with
            // no resource number must start SimpleSingActivity.
            assertTrue((Boolean) link.invoke(activity, null, "http://127.0.0.1/page?to=record"));

            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SimpleSingActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aSignedInUserRenamesHimselfFromHisInfoScreen() throws Exception {
        Map<String, Object> me = new HashMap<>();
        me.put("uid", 8);
        me.put("nickname", "old name");
        me.put("token", "t8");
        // login and editUser both answer with the same user map, so uid 8 and token t8 from login
        // are what the edit must send back.
        try (KmusicServer server = new KmusicServer(p -> "login".equals(p.get("service")) || "editUser".equals(p.get("service")) ? me : null)) {
            KMusicSDK.launchHome("sso-token");
            // launchHome signs in with the given token, and the wait lets that sign-in finish
            // before the edit begins.
            KMusicSDKTest.waitForStart();
            // the person centre's edit menu opens the info screen, whose nickname row opens the editor
            Router.build(EditUserInfoActivity.class).start();
            Activity info = Robolectric.buildActivity(EditUserInfoActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            info.findViewById(R.id.fl_nickname).performClick();
            // The editor is cast to AbsActionBarActivity for its title bar, whose menu view is
            // clicked to save.
            AbsActionBarActivity edit = (AbsActionBarActivity) Robolectric.buildActivity(EditContentActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ((EditText) edit.findViewById(R.id.et_nickname)).setText("new name");
            edit.getTitleBar().getMenuView().performClick();

            Map<String, Object> saved = request(server, "editUser");
            assertEquals("new name", saved.get("nickname"));
            // uid is compared as text since the parsed value may be a number.
            assertEquals("8", String.valueOf(saved.get("uid")));
            assertEquals("t8", saved.get("token"));
            assertTrue(waitFor(edit::isFinishing));
            // After the editor closes, the info screen must already show the new name.
            assertEquals("new name", ((TextView) info.findViewById(R.id.txt_username)).getText().toString());
        }
    }

    @Test
    public void aSavedTakeIsPublishedWithItsSongAndScore() throws Exception {
        User user = new User();
        user.uid = 6;
        UserSession.INSTANCE.login(user);
        try (KmusicServer server = new KmusicServer(p -> null)) {
            // The take's files are written before the tune screen opens.
            writeTake();
            // the record screen, at its end, opens the tune screen with the take's options
            RecordTuneActivity.TuneResult options = new RecordTuneActivity.TuneResult();
            options.song = new Song();
            options.song.uuid = "s1";
            options.song.name = "song one";
            // Score 87 is expected as the text 87 in the submit form.
            options.score = 87;
            Router.build(RecordTuneActivity.class).with("options", options).navigate();
            Activity tune = Robolectric.buildActivity(RecordTuneActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            tune.findViewById(R.id.btn_save).performClick();
            assertTrue(waitFor(tune::isFinishing));

            // the local works list's publish button opens the publish screen with the saved work
            NativeWorks works = NativeWorksCache.INSTANCE.queryAll().get(0);
            Router.build(PublishWorkActivity.class).putExtra("native", works).navigate();
            Activity publish = Robolectric.buildActivity(PublishWorkActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            publish.findViewById(R.id.btn_publish).performClick();

            Map<String, Object> submit = null;
            for (int i = 0; i < 100 && submit == null; i++) {
                // Each round reads at most one recorded request, and the loop ends once a body
                // containing mvSubmit has been parsed.
                LocalServer.Request r = server.take(1);
                // ISO-8859-1 maps each byte to one char, so the zip bytes cannot break the text
                // around the form fields.
                String body = r == null ? "" : new String(r.body, StandardCharsets.ISO_8859_1);
                // the upload is a multipart form of the coded parameters and a piece of the work's zip
                StringBuilder form = new StringBuilder();
                // A field is its quoted name, a blank line, its value, then the next boundary;
                // DOTALL lets a value span lines. For example, name="score", a blank line, 87 and
                // the boundary become score=87&, which params parses like a plain form.
                Matcher field = Pattern.compile("name=\"(\\w+)\"\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
                while (field.find()) form.append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), "UTF-8")).append('&');
                if (body.contains("mvSubmit")) submit = KmusicServer.params(form.toString().getBytes(StandardCharsets.UTF_8));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(works.getWorksUuid(), submit.get("sn"));
            assertEquals("s1", submit.get("songId"));
            assertEquals("song one", submit.get("name"));
            assertEquals("solo", submit.get("opusType"));
            assertEquals("87", submit.get("score"));
        }
    }

    @Test
    public void aTakesVoiceOffsetStaysWhenTheTuneScreenPlaysItAgain() throws Exception {
        try (KmusicServer server = new KmusicServer(p -> null)) {
            writeTake();
            RecordTuneActivity.TuneResult options = new RecordTuneActivity.TuneResult();
            options.song = new Song();
            Router.build(RecordTuneActivity.class).with("options", options).navigate();
            Activity tune = Robolectric.buildActivity(RecordTuneActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The tune screen's player is reached through two private fields, presenter and then
            // recorder.
            Object player = field(field(tune, "presenter"), "recorder");
            // the screen plays the take through once it is laid out
            assertTrue(waitFor(() -> reader(player) != null && !tune.findViewById(R.id.btn_play).isSelected()));
            SegmentedFileReader first = reader(player);
            // the voice is moved 200 ms against the accompaniment, and the take is played again
            SeekBar offset = tune.findViewById(R.id.seek_voice_offset);
            // setProgress does not call onStopTrackingTouch, so the callback that applies the new
            // offset is called by hand.
            offset.setProgress(60);
            shadowOf(offset).getOnSeekBarChangeListener().onStopTrackingTouch(offset);
            // Entry 2 of the first reader's offsets is kept as the moved value, which the replay's
            // new reader must repeat.
            long moved = first.offsets.get(2);
            tune.findViewById(R.id.btn_play).performClick();
            // The wait needs a new reader with a nonzero entry, so the equality check compares a
            // filled value.
            assertTrue(waitFor(() -> reader(player) != first && reader(player).offsets.get(2) != 0));
            assertEquals(moved, (long) reader(player).offsets.get(2));
        }
    }

    @Test
    public void aTakesStartConvertsTheSongForTheTuneScreenAndAFailedConversionEndsIt() throws Exception {
        try (KmusicServer server = new KmusicServer(p -> null)) {
            // the song's MP3 as the prepare screen leaves it: one frame header (too short for the player to start)
            File raw = ScoringPaths.SongFiles.rawFile;
            raw.getParentFile().mkdirs();
            Files.write(raw.toPath(), new byte[]{(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x64, 0, 0, 0, 0});
            // accompany.wav is removed so that its absence afterwards shows the conversion never
            // completed.
            ScoringPaths.SongFiles.accompanyFile.delete();
            Song song = new Song();
            song.name = "song one";
            Router.build(MusicRecordActivity.class).with("song", song).navigate();
            MusicRecordActivity record = Robolectric.buildActivity(MusicRecordActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // recording starts once the player has decoded the song with libmad, which is not here: the
            // controller's start is told to the screen's listener as the player would tell it
            Object sink = field(field(field(record, "recorder"), "engine"), "resultCallback");
            java.lang.reflect.Method onStart = sink.getClass().getMethod("onStart");
            onStart.setAccessible(true);
            onStart.invoke(sink);

            // the converter found the raw file's frame and opened accompany.wav's temp file; then libmad
            // failed (no library here), false reached the screen, and the take ended with the record error
            assertTrue(waitFor(record::isFinishing));
            // The .temp file's presence and the final file's absence together show the conversion
            // began but did not finish.
            assertTrue(new File(ScoringPaths.SongFiles.accompanyFile.getPath() + ".temp").exists());
            assertFalse(ScoringPaths.SongFiles.accompanyFile.exists());
            // The toast uses its own view, so the message is read from basic_txt_message instead
            // of the toast's text.
            TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.basic_txt_message);
            assertEquals(record.getString(R.string.ksdk_hint_record_error), message.getText().toString());
        }
    }

    /** The take as the recorder leaves it: the voice and the accompaniment, 3 s each (the recorder
     * itself cannot run here: its denoiser and MP3 decoder are native, SpeexWrapper and libmad). */
    private static void writeTake() throws Exception {
        // The voice and the accompaniment get the same length and header.
        for (File wav : new File[]{ScoringPaths.SongFiles.recordFile, ScoringPaths.SongFiles.accompanyFile}) {
            wav.getParentFile().mkdirs();
            try (RandomAccessFile f = new RandomAccessFile(wav, "rw")) {
                // The file is 44 header bytes plus 3 × 88200 = 264600 data bytes. At 44100 Hz,
                // mono, 16-bit, one second takes 44100 × 2 = 88200 bytes, so each file lasts 3 s.
                f.setLength(44 + 3 * 88200);
                WavRecorder.writeWavHeader(f, 3 * 88200, 1, 44100, 16);
            }
        }
    }

    /** The reader of the tune screen's player's take: null until the take is opened. */
    private static SegmentedFileReader reader(Object tunePlayer) {
        try {
            // track is null until the take is opened, and dr is its reader. Reflection errors
            // become IllegalStateException so the method can be used inside a BooleanSupplier
            // lambda.
            Object track = field(tunePlayer, "track");
            return track == null ? null : (SegmentedFileReader) field(track, "dr");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getDeclaredField looks only at the owner's runtime class, so a field declared in a
     * superclass is not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Builds one task-list entry as the server would send it, with show repeating the type.
     */
    private static Map<String, Object> task(String type, String state, int flower) {
        Map<String, Object> task = new HashMap<>();
        task.put("type", type);
        task.put("taskStatus", state);
        task.put("flower", flower);
        task.put("show", type);
        return task;
    }

    /**
     * Up to 50 rounds, each reading at most one recorded request and returning its parameters if
     * the service matches. The main looper is idled between rounds so queued work can send its
     * request. If no match turns up, an AssertionError names the service.
     */
    private static Map<String, Object> request(KmusicServer server, String service) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            LocalServer.Request r = server.take(1);
            Map<String, Object> p = r == null ? null : KmusicServer.params(r.body);
            if (p != null && service.equals(p.get("service"))) return p;
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + service + " request");
    }

    /**
     * Up to 100 rounds, each 100 ms of looper time plus a 20 ms real sleep. The condition is read
     * once more after the loop, so one that has just become true still counts.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
