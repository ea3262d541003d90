package com.iflytek.kmusic.sdk;

import android.util.Base64;

import com.google.gson.Gson;
import com.iflytek.LocalServer;
import com.iflytek.module.Router;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.Md5Utils;
import com.iflytek.utils.TripleDesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The module's server on this machine for the tests: it reads each request as the module codes it
 * (service name, parameters coded with the salted key) and answers with the body that the given
 * function makes for the service, coded the same way (null: a refusal).
 */
final class KmusicServer implements AutoCloseable {
    private static final String SECRET = "YOUR_API_SECRET";
    private final LocalServer server;
    private final ProxySelector proxies = ProxySelector.getDefault();

    KmusicServer(Function<Map<String, Object>, Object> bodies) throws Exception {
        freshProcess();
        server = new LocalServer((request, body) -> {
            Map<String, Object> params = params(body);
            Object answer = bodies.apply(params);
            Map<String, Object> reply = new HashMap<>();
            reply.put("status", answer == null ? -1 : 200);
            reply.put("message", answer == null ? "refused" : "ok");
            if (answer != null) {
                byte[] coded = TripleDesUtils.encrypt(Md5Utils.stringMd5("123456" + SECRET), new Gson().toJson(answer));
                reply.put("body", Base64.encodeToString(coded, Base64.NO_WRAP));
                reply.put("salt", "123456");
            }
            return new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        });
        // the module's server stands on this machine (ksdk.properties); its requests come here
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Each test's application is a new process to the module: its cached application and its
     * router start again, as they do when the module starts.
     */
    static void freshProcess() throws Exception {
        Field app = AppUtils2.class.getDeclaredField("applicationRef");
        app.setAccessible(true);
        app.set(null, null);
        Field top = Router.class.getDeclaredField("topActivity");
        top.setAccessible(true);
        top.set(Router.INSTANCE, null);
        Router.init(RuntimeEnvironment.getApplication());
    }

    /** The service and the decoded parameters of a request. */
    static Map<String, Object> params(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        Map<String, Object> params = new HashMap<>();
        if (form.containsKey("data")) {
            byte[] plain = TripleDesUtils.decrypt(Md5Utils.stringMd5(form.get("salt") + SECRET), Base64.decode(form.get("data"), Base64.DEFAULT));
            params.putAll(new Gson().fromJson(new String(plain, StandardCharsets.UTF_8), Map.class));
        }
        params.put("service", form.get("service"));
        return params;
    }

    LocalServer.Request take(int seconds) throws InterruptedException {
        return server.take(seconds);
    }

    @Override
    public void close() {
        ProxySelector.setDefault(proxies);
        server.close();
    }
}
