package com.ralrevel.apk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrevel.apk.modul.Initialize;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on this machine that answers each path with the JSON a test gives it, and that
 * Initialize.ip_server points at.
 */
class TestServer {
    final HttpServer server;
    final Map<String, String> replies = new HashMap<>();
    final Map<String, Integer> statuses = new HashMap<>();
    final List<String> requests = new ArrayList<>();

    TestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (requests) {
                requests.add(path + (query == null ? "" : "?" + query) + " " + new String(body, StandardCharsets.UTF_8));
            }
            String reply = replies.getOrDefault(path, "{\"result\":0,\"msg\":\"\"}");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        Initialize.ip_server = url();
        Initialize.webViewURL = url();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    TestServer reply(String path, String json) {
        replies.put(path, json);
        return this;
    }

    int count(String prefix) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    void stop() {
        server.stop(0);
    }

    /** The app's config, as getData.php gives it. */
    String config(String extra) {
        String u = url();
        return "{\"result\":1,\"msg\":\"\",\"getDataURL\":\"" + u + "getData.php\",\"webViewURL\":\"" + u + "\","
                + "\"homeURL\":\"" + u + "home.php\",\"paitoURL\":\"" + u + "paito.php\",\"prediksiURL\":\"" + u + "prediksi.php\","
                + "\"livedrawURL\":\"" + u + "livedraw.php\",\"intent\":[\"whatsapp\"],\"noHistory\":[],"
                + "\"marginTopNegativeList\":[],\"marginTopNegative\":10" + extra + "}";
    }

    /** Runs the main looper, background tasks finishing meanwhile, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
