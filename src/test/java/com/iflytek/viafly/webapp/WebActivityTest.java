/*
 * Robolectric tests that drive the translation page and TranslateHelper against a LocalServer that
 * receives the app's requests. Bodies in both directions are gzip data whose head is XORed with a
 * key built from the request's time string followed by the payload's byte length. The server
 * handler and the test each rebuild that key to code or decode a body. The first test checks the
 * outgoing command and the reply shown on screen; the second checks that replacing the listener
 * redirects later answers.
 */
package com.iflytek.viafly.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.iflytek.LocalServer;
import com.iflytek.log.util.GzipUtils;
import com.iflytek.viafly.webapp.translate.TranslateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** The translation page opens as AppUtils opens it, and an example goes to its server and back. */
    @Test
    public void opensAsAppUtilsDoesAndShowsTheServersTranslation() throws Exception {
        String reply = "<response><error_code>000000</error_code><focus>translation</focus><result><object>"
                + "<original>很高兴认识你</original><translated>Nice to meet you</translated></object></result></response>";
        try (LocalServer server = new LocalServer((request, body) -> {
            byte[] gz = GzipUtils.gzip(reply.getBytes(StandardCharsets.UTF_8));
            // time() yields a string, so the length is appended as digits rather than added.
            return GzipUtils.xor(gz, (request.time() + gz.length).getBytes());
        })) {
            WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                    AppUtils.getInstance().openActivity(RuntimeEnvironment.getApplication(), "iflytek")).setup().get();
            View root = activity.getWindow().getDecorView();
            // The example's label includes the quotation marks, and find matches the whole text
            // exactly.
            TextView example = find(root, "\"翻译很高兴认识你\"");
            assertNotNull(example);

            ((View) example.getParent()).performClick();
            // a request that another test's thread left on its way may come in first
            LocalServer.Request request = server.take(10);
            while (request != null && !request.url.contains("c=9994")) {
                request = server.take(10);
            }
            assertNotNull(request);
            // The key uses the received body's length, which equals the gzip data's length because
            // XOR keeps the size.
            byte[] body = GzipUtils.xor(request.body, (request.time() + request.body.length).getBytes());
            String sent = new String(GzipUtils.gunzip(body), StandardCharsets.UTF_8);
            assertTrue(request.url, request.url.startsWith("http://client.service.example/do?c=9994"));
            assertTrue(sent, sent.contains("<cmd>text_search_new</cmd>") && sent.contains("<text>很高兴认识你</text>"));

            // Each pass sleeps so the background request can finish, then advances the main looper
            // 100 ms so posted view updates run; that comes to about five seconds in all.
            for (int i = 0; i < 50 && find(root, "Nice to meet you") == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertNotNull(find(root, "Nice to meet you"));
            activity.finish();
        }
    }

    /** A listener set after the first request gets the answers of the requests that follow. */
    @Test
    public void aListenerSetAfterTheFirstRequestGetsTheNextAnswer() throws Exception {
        // An empty reply is enough, since the test only needs each request to end in a listener
        // call.
        try (LocalServer server = new LocalServer((request, body) -> new byte[0])) {
            LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
            TranslateHelper helper = new TranslateHelper(RuntimeEnvironment.getApplication(),
                    (code, info, id, type) -> got.add("first"));
            helper.requestTranslate("a");
            assertEquals("first", got.poll(10, TimeUnit.SECONDS));
            helper.setOperationListener((code, info, id, type) -> got.add("second"));
            helper.requestTranslate("b");
            assertEquals("second", got.poll(10, TimeUnit.SECONDS));
        }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null when none matches.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
