/*
 * Runs WebAppLogService against a LocalServer that answers every request with a success reply,
 * encrypted with DES under a key built from that request. The service is created, bound through
 * its AIDL stub, given an app id and one log line, and told to upload. The test then advances the
 * main looper and collects requests until an uplog request comes in. It unpacks that request's
 * body and checks its contents, then waits for the local log file to be emptied.
 */
package com.iflytek.viafly.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.LocalServer;
import com.iflytek.log.util.GzipUtils;
import com.iflytek.yd.util.security.DESEncrypter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebAppLogServiceTest {

    /**
     * Builds the key from "KEY00" and the last three characters of the request's time, which gives
     * 5 + 3 = 8 bytes. For a time ending in 456 the key is KEY00456. The time must have at least
     * three characters or substring throws.
     */
    static byte[] key(LocalServer.Request request) {
        String t = request.time();
        return ("KEY00" + t.substring(t.length() - 3)).getBytes();
    }

    /** A log appended through the service's binder is packed, sent to the log server and, once taken, cleared. */
    @Test
    public void uploadsTheAppendedLogAndClearsItWhenTheServerTakesIt() throws Exception {
        String reply = "<response><status>success</status><descinfo>ok</descinfo></response>";
        // try-with-resources closes the server even when an assertion fails.
        try (LocalServer server = new LocalServer((request, body) ->
                DESEncrypter.desEncrypt(reply.getBytes(StandardCharsets.UTF_8), key(request)))) {
            WebAppLogService service = Robolectric.buildService(WebAppLogService.class).create().get();
            // asInterface on a binder from the same process gives back the local object, so the
            // calls below go straight to the service.
            IWebAppLog log = IWebAppLog.Stub.asInterface(service.onBind(null));
            log.setBlcLogAid("108ViaFlyWeb");
            log.appendOSSPLog("LX_100021", 1700000000000L, "audit-1");
            log.triggerLogUpload();
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lingxi_sdk_op.log");

            LocalServer.Request request = null;
            // a request that another test's thread left on its way may come in first
            for (int i = 0; i < 20 && (request == null || !request.url.contains("uplog")); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                request = server.take(1);
            }
            // The body is unzipped first and then decrypted, undoing the packing in reverse order,
            // with the same key that was derived for the reply.
            String sent = new String(DESEncrypter.desDecrypt(GzipUtils.gunzip(request.body), key(request)),
                    StandardCharsets.UTF_8);
            assertTrue(request.url, request.url.startsWith("http://log.service.example/ossp/uplog.aspx?t="));
            assertTrue(sent, sent.contains("<cmd>uplog</cmd>") && sent.contains("<aid>108ViaFlyWeb</aid>"));
            assertTrue(sent, sent.contains("opcode:LX_100021;") && sent.contains("auditkey:audit-1;"));

            // Polls for up to 50 × 100 ms = 5 s while the file still holds data.
            for (int i = 0; i < 50 && file.length() > 0; i++) {
                Thread.sleep(100);
            }
            // readAllBytes throws if the file is gone, so the file must remain and be empty.
            assertEquals("", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }
}
