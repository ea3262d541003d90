/*
 * Sends requests through OkHttpUtils to a JDK HttpServer that listens on a free loopback port and
 * is started fresh for each test. The handler records the method and body and replies with a fixed
 * JSON at the status held in the status field. The shared callback stores the answer or the error
 * along with the thread it ran on. waitForAnswer polls until either arrives. The tests check form
 * encoding with delivery on the main thread, and that an HTTP 500 reaches onError.
 */
package com.zhy.http.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's requests (HttpHelper's form POSTs) go out through OkHttpUtils to a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private HttpServer server;
    private String receivedBody;
    /**
     * The handler thread reads this for each request, so a test sets it before sending.
     */
    private int status = 200;

    /**
     * One-element arrays let the anonymous callback store results. Both callback methods set
     * answeredOn, so waitForAnswer stops on either outcome.
     */
    private final String[] answer = new String[1];
    private final Exception[] error = new Exception[1];
    private final Thread[] answeredOn = new Thread[1];
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            error[0] = e;
            answeredOn[0] = Thread.currentThread();
        }

        @Override
        public void onResponse(String response, int id) {
            answer[0] = response;
            answeredOn[0] = Thread.currentThread();
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portal-clt/query.msp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads until -1 so the whole body is captured.
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                receivedBody = exchange.getRequestMethod() + " " + body.toString("UTF-8");
                byte[] reply = "{\"retcode\":\"0\"}".getBytes("UTF-8");
                // The length is the reply's byte count, not its character count.
                exchange.sendResponseHeaders(status, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        // The port is known only after the server is bound, which happens in startServer.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/portal-clt/query.msp";
    }

    private void waitForAnswer() throws InterruptedException {
        // Polls for up to 500 × 10 ms = 5 s, and idling the main looper runs callbacks posted
        // there.
        for (int i = 0; i < 500 && answeredOn[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void formPostReachesTheServerAndItsAnswerComesBackOnTheMainThread() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("WD_CITY", "合肥");
        params.put("WD_CLIENT_TYPE", "03");

        OkHttpUtils.post().url(url()).params(params).build().execute(callback);
        waitForAnswer();

        // The LinkedHashMap keeps the order of the parameters, and the city name is sent as
        // percent-encoded UTF-8 bytes.
        assertEquals("POST WD_CITY=%E5%90%88%E8%82%A5&WD_CLIENT_TYPE=03", receivedBody);
        assertEquals("{\"retcode\":\"0\"}", answer[0]);
        // Shows that the callback was run on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
    }

    @Test
    public void aServerErrorReachesOnError() throws Exception {
        status = 500;

        OkHttpUtils.get().url(url()).build().execute(callback);
        waitForAnswer();

        // The error message must name the status, and onResponse must never have run.
        assertTrue(error[0].getMessage().contains("500"));
        assertNull(answer[0]);
    }
}
