package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The app's server (the settings name 127.0.0.1:8443/portal-clt) for the pay screens' tests, reached
 * as the HTTP proxy so that no fixed port is taken: each request is answered with the JSON set for
 * the end of its path, else {"retcode":"1"}; the last form of each path is kept.
 */
public class PayServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final Map<String, String> forms = new ConcurrentHashMap<String, String>();

    /**
     * Each request is handled on the server side while the test reads and sets answers, so both
     * maps are concurrent.
     */
    public PayServer() throws Exception {
        server = PortalServer.startProxy(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The last path segment is the key, so ".../portal-clt/farePay.msp" is stored as
            // "farePay.msp". getPath leaves out any query string.
            String name = path.substring(path.lastIndexOf('/') + 1);
            // A later post to the same path replaces the earlier form. Decoding the whole body
            // blurs encoded "&" and "=" inside values, so the form suits contains() checks only.
            forms.put(name, URLDecoder.decode(PortalServer.body(exchange), "UTF-8"));
            // A path with no answer set gets a failure answer, retcode "1".
            String answer = answers.containsKey(name) ? answers.get(name) : "{\"retcode\":\"1\",\"retmsg\":\"x\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            // The length counts UTF-8 bytes, not characters. A Chinese character takes three
            // bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Answers requests whose path ends in name (such as "getAhmobile.msp") with json. */
    public PayServer answer(String name, String json) {
        answers.put(name, json);
        return this;
    }

    /** The form last posted to the path ending in name, decoded ("a=1&b=2"), or null. */
    public String form(String name) {
        return forms.get(name);
    }

    /** Runs the main looper until the condition holds (the server's answers come back on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. After that it returns without failing and
        // leaves the test's assertion to report.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs what the answer that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown under a view, joined by newlines (for dialogs and lists). */
    public static String texts(android.view.View view) {
        StringBuilder all = new StringBuilder();
        // Texts are collected depth first, parent before children, each ending in a newline.
        if (view instanceof android.widget.TextView) {
            all.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Override
    public void close() {
        PortalServer.stopProxy(server);
    }
}
