package com.calnolor.wirelesscityahyd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's portal server (the settings' URL) on this machine: the requests reach it as their
 * HTTP proxy, it answers each path that ends with a given name with the JSON given for it, and
 * it keeps the requests (path and form) it got.
 */
public class PortalServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> answers = new LinkedHashMap<String, String>();
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public PortalServer() throws IOException {
        server = startProxy(exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + URLDecoder.decode(body(exchange), "UTF-8"));
            String answer = null;
            for (Map.Entry<String, String> entry : answers.entrySet()) {
                if (path.endsWith(entry.getKey())) {
                    answer = entry.getValue();
                }
            }
            byte[] bytes = (answer == null ? "" : answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Starts a server on a free port of this machine with the handler, and makes it the requests'
     * HTTP proxy; the connections kept from an earlier server would carry the app's requests past it.
     */
    public static HttpServer startProxy(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /** Lets the requests go their own way again and stops the server (when there is one). */
    public static void stopProxy(HttpServer server) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        if (server != null) {
            server.stop(0);
        }
    }

    /** The request's body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }

    /** Answers the requests whose path ends with the given name. */
    public PortalServer answer(String pathEnd, String json) {
        answers.put(pathEnd, json);
        return this;
    }

    /** The first request whose path ends with the given name, or null. */
    public String request(String pathEnd) {
        for (String request : requests) {
            if (request.substring(0, request.indexOf('?')).endsWith(pathEnd)) {
                return request;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The same, letting the main looper's clock run on by 50 ms each step, so delayed work happens. */
    public static void awaitTicking(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    @Override
    public void close() {
        stopProxy(server);
    }
}
