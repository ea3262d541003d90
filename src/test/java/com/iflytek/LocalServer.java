package com.iflytek;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

/**
 * A server on this machine that the app's requests reach as their HTTP proxy (the http.proxyHost
 * setting that BaseEnvironment uses for the APN proxy). It answers each request with reply(url,
 * body) and keeps the requests it got.
 */
public class LocalServer implements AutoCloseable {
    public static final class Request {
        public final String url;
        public final byte[] body;

        Request(String url, byte[] body) {
            this.url = url;
            this.body = body;
        }

        /** The request's parameter t, the time that keys its coding. */
        public String time() {
            // Gives the digits of t in the query. Without a t parameter the whole URL comes back
            // unchanged, because replaceAll leaves text without a match as it is.
            return url.replaceAll(".*[?&]t=([0-9]+).*", "$1");
        }
    }

    private final HttpServer server;
    private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<>();

    public LocalServer(BiFunction<Request, byte[], byte[]> reply) throws Exception {
        // Loopback only, on any free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read() returns -1 at the end of the body.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            Request request = new Request(exchange.getRequestURI().toString(), body.toByteArray());
            // The request is queued before reply runs, so take() still sees it if reply throws.
            requests.add(request);
            byte[] answer = reply.apply(request, request.body);
            // Every request is answered with 200, whatever its URL.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Set only after start(), once the port is known. The setting is JVM-wide until close(),
        // so every connection that follows the system proxy settings comes here.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** The next request, waiting for it up to the given seconds (null after that). */
    public Request take(int seconds) throws InterruptedException {
        // Returns null if nothing arrives in time.
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        // Clears the proxy so later tests connect directly. Close with try-with-resources so this
        // also runs when a test fails.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
