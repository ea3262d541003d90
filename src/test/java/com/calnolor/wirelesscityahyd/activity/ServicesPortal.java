package com.calnolor.wirelesscityahyd.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The app's portal for the service screens' tests: the requests to the settings file's URL reach
 * it as their HTTP proxy (on a free port, so that test runs side by side don't meet); each path
 * (after /portal-clt) answers the JSON given to it, and it keeps the last form it got.
 */
public final class ServicesPortal {
    private static ServicesPortal instance;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    private final Map<String, Map<String, String>> forms = new ConcurrentHashMap<String, Map<String, String>>();
    private final HttpServer server;

    private ServicesPortal() throws Exception {
        server = PortalServer.startProxy(exchange -> {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/portal-clt", "");
            forms.put(path, parse(PortalServer.body(exchange)));
            byte[] body = answers.getOrDefault(path, "{\"retcode\":\"1\",\"result\":\"1\",\"retmsg\":\"没有数据\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The portal, with no answers and no forms yet; the user is logged in as 13800000000. */
    public static synchronized ServicesPortal start() throws Exception {
        if (instance == null) {
            instance = new ServicesPortal();
        }
        instance.answers.clear();
        instance.forms.clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                .putString("havelogin", "true").putString("username", "13800000000").putString("city", "合肥").commit();
        return instance;
    }

    /**
     * Closes the portal and drops the connections kept to it, so the requests go their own way
     * again; each test that starts the portal ends with this.
     */
    public static synchronized void stop() {
        PortalServer.stopProxy(instance == null ? null : instance.server);
        instance = null;
    }

    public ServicesPortal answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** Forgets the forms posted so far, so that form() waits for the next one. */
    public void clearForms() {
        forms.clear();
    }

    /** The last form posted to the path, waiting for it up to a few seconds; null if none came. */
    public Map<String, String> form(String path) {
        waitFor(() -> forms.containsKey(path));
        return forms.get(path);
    }

    /** Runs the main looper until the condition holds (or about five seconds pass). */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> parse(String form) throws java.io.UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
