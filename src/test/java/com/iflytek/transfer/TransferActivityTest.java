/*
 * Drives the note list and the note editor through Robolectric, one screen at a time. In the first
 * test the list is opened with the Intent that AppUtils.openActivity returns for "shorthand", a
 * click makes it start the editor for a result, and the editor's result is handed back with
 * receiveResult. The test then checks both the adapter count and the rows read back through
 * DbUtils. The second test feeds ShadowAudioRecord a made-up signal and advances the main looper
 * until recognised text reaches the editor. The find helper is shared by both tests to reach views
 * that have no id.
 */
package com.iflytek.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.iflytek.transfer.bean.TransferBean;
import com.iflytek.viafly.util.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    /** The mic opens a new note; the note written there comes back to the list and is stored. */
    @Test
    public void aNoteWrittenFromTheMicIsListedAndStored() {
        // setup() takes the activity through create, start and resume, so the list is already
        // filled when the adapter is read.
        TransferActivity list = Robolectric.buildActivity(TransferActivity.class,
                AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "shorthand")).setup().get();
        ListView notes = find(list.getWindow().getDecorView(), ListView.class);
        // One note is present before the test acts, so the note written later makes the count 2
        // and is expected to get id 2.
        assertEquals(1, notes.getAdapter().getCount());

        list.findViewById(103).performClick();
        // Robolectric does not launch the editor; this pops the recorded request, so it can be
        // read only once.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1024, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("id", 0));

        // The editor is built from the very intent the list sent, so it receives the extra id 2
        // checked above.
        TransferWriteActivity editor = Robolectric.buildActivity(TransferWriteActivity.class, started.intent)
                .setup().get();
        find(editor.getWindow().getDecorView(), EditText.class).setText("明天九点开会");
        editor.findViewById(102).performClick();
        // The shadow keeps the result code and intent that the editor passed to setResult when its
        // view 102 was clicked.
        ShadowActivity result = shadowOf(editor);
        assertEquals(1026, result.getResultCode());

        // receiveResult matches the original intent to the request it started and calls the list's
        // onActivityResult with that request code, so the same intent object must be passed.
        shadowOf(list).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(2, notes.getAdapter().getCount());
        // A separate DbUtils reads the store, which is opened before the query and closed after
        // it.
        DbUtils db = new DbUtils(list);
        db.openDataBase();
        List<TransferBean> stored = db.queryDataList();
        db.closeDataBase();
        assertEquals(2, stored.size());
        // The new row is expected second, after the note that was already there.
        assertEquals(2, stored.get(1).getId());
        assertEquals("明天九点开会", stored.get(1).getContext());
    }

    /** A tap on the editor's mic records; the speech heard is written into the note. */
    @Test
    public void speechInTheEditorIsWrittenIntoTheNote() throws Exception {
        // The counter sits in a one-element array so the anonymous source can change it. It runs
        // across every read call, so the loud part ends after 8000 samples in total whatever the
        // chunk sizes are.
        int[] read = {0};
        // one second of a loud tone at 8 kHz, then silence
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, read[0]++) {
                    // Even and odd samples alternate between +3000 and -3000; from sample 8000 on,
                    // each sample is 0.
                    data[offset + i] = read[0] < 8000 ? (short) (i % 2 == 0 ? 3000 : -3000) : 0;
                }
                return size;
            }
        });
        // The editor is opened directly with the extras the list would send, without going through
        // the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferWriteActivity.class)
                .putExtra("isnew", true).putExtra("ismic", true).putExtra("id", 2);
        TransferWriteActivity editor = Robolectric.buildActivity(TransferWriteActivity.class, intent).setup().get();
        View mic = editor.findViewById(109);
        long now = SystemClock.uptimeMillis();
        // Down and up with the same timestamp make a single quick tap.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));

        EditText text = find(editor.getWindow().getDecorView(), EditText.class);
        // Recording runs off the test thread, so each round sleeps in real time and also moves the
        // main looper on 100 ms. There are at most 50 rounds, about 5 s, and the loop stops as
        // soon as any text appears.
        for (int i = 0; i < 50 && text.length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The 8000 loud samples at 8 kHz last 8000 / 8000 = 1.0 s, the figure expected in the
        // text.
        assertEquals("语音1.0秒。", text.getText().toString());
    }

    /**
     * Searches depth-first with the parent before its children, returns the first view of the
     * type, and returns null when none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
