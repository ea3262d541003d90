package com.calnolor.wirelesscityahyd.activity.mySkyDrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnolor.wirelesscityahyd.activity.myPicture.adapter.OkHttpManager;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.listener.ProgressListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud drive's transfers: a file goes up as a form, or comes down to a folder, with its progress told. */
@RunWith(RobolectricTestRunner.class)
public class TransferProgressTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private byte[] uploaded;
    private final byte[] content = new byte[20000];

    /** Remembers each step and each start and finish. */
    static class Steps extends ProgressListener {
        final List<long[]> steps = new ArrayList<long[]>();
        int starts;
        int finishes;

        @Override
        public void onProgress(long current, long total, boolean done) {
            steps.add(new long[]{current, total, done ? 1 : 0});
        }

        @Override
        public void onProgressStart(long current, long total, boolean done) {
            starts++;
        }

        @Override
        public void onProgressFinish(long current, long total, boolean done) {
            finishes++;
        }
    }

    static class Result implements OkHttpManager.ResultCallback {
        String value;
        IOException failure;

        @Override
        public void onFailure2(Request request, IOException e) {
            failure = e;
        }

        @Override
        public void onSuccess(String result) {
            value = result;
        }
    }

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            uploaded = body.toByteArray();
            byte[] answer = "{\"retcode\":\"0\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.createContext("/photo.jpg", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && result.value == null && result.failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertRisesToDone(Steps steps) {
        assertEquals(1, steps.starts);
        assertEquals(1, steps.finishes);
        long[] last = steps.steps.get(steps.steps.size() - 1);
        assertEquals(last[1], last[0]);
        assertEquals(1, last[2]);
        for (int i = 1; i < steps.steps.size(); i++) {
            assertTrue(steps.steps.get(i)[0] >= steps.steps.get(i - 1)[0]);
        }
    }

    @Test
    public void uploadSendsTheFileAndItsFieldsAndCountsTheBytesUpToTheWhole() throws Exception {
        File file = folder.newFile("a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        HashMap<String, Object> form = new HashMap<String, Object>();
        form.put("file", file);
        form.put("uploadtaskID", "task-7");
        Steps steps = new Steps();
        Result result = new Result();
        OkHttpManager.postForm(base + "/upload", form, steps, result);
        waitFor(result);

        assertEquals("{\"retcode\":\"0\"}", result.value);
        String sent = new String(uploaded, "ISO-8859-1");
        assertTrue(sent.contains("filename=\"a.jpg\""));
        assertTrue(sent.contains("task-7"));
        assertRisesToDone(steps);
        assertEquals(uploaded.length, steps.steps.get(steps.steps.size() - 1)[0]);
    }

    @Test
    public void downloadWritesTheFileIntoTheFolderAndCountsTheBytesUpToTheWhole() throws Exception {
        File dir = folder.newFolder("hshDownload");
        Steps steps = new Steps();
        Result result = new Result();
        OkHttpManager.downloadFile(base + "/photo.jpg", dir.getPath(), "photo.jpg", steps, result);
        waitFor(result);

        File saved = new File(dir, "photo.jpg");
        assertEquals(saved.getAbsolutePath(), result.value);
        assertArrayEquals(content, Files.readAllBytes(saved.toPath()));
        assertRisesToDone(steps);
        assertEquals(content.length, steps.steps.get(steps.steps.size() - 1)[0]);
    }

    @Test
    public void aServerThatCannotBeReachedIsReportedAsAFailure() throws Exception {
        server.stop(0);
        Result result = new Result();
        OkHttpManager.downloadFile(base + "/photo.jpg", folder.getRoot().getPath(), "x.jpg", new Steps(), result);
        waitFor(result);
        assertTrue(result.failure != null);
    }
}
