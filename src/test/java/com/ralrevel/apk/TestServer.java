/*
 * Runs the JDK's built-in HttpServer on a free local port, answers every path from maps that tests
 * fill, and records each request so tests can count them. Creating one redirects
 * Initialize.ip_server and Initialize.webViewURL to it. Each test must therefore create its own
 * server before building activities or services and stop it afterwards. Static helpers build the
 * JSON bodies the app parses, and waitFor and advance drive Robolectric's main looper so posted
 * and delayed work runs.
 */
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
public class TestServer {
    final HttpServer server;
    /**
     * Keys are either a bare path or path?query; a bare-path entry serves every query on that path
     * that has no exact entry.
     */
    final Map<String, String> replies = new HashMap<>();
    /**
     * Status per path, 200 for any path without an entry.
     */
    final Map<String, Integer> statuses = new HashMap<>();
    /**
     * One entry per request, "path?query body", or "path body" when there is no query; guarded by
     * its own lock because handlers run on the server's threads.
     */
    final List<String> requests = new ArrayList<>();

    public TestServer() throws Exception {
        // Port 0 lets the system pick a free port, so servers from different tests do not need a
        // fixed one; backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            // Read in full before replying so the body can be recorded.
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (requests) {
                requests.add(path + (query == null ? "" : "?" + query) + " " + new String(body, StandardCharsets.UTF_8));
            }
            // Looks up the exact path and query first, then the path alone, then falls back to a
            // result-0 reply. For a request without a query the first key ends in ?null and
            // normally finds nothing. For /admin/getDataNotif.php?start=4&length=4 the paged entry
            // wins over the bare-path one.
            String reply = replies.getOrDefault(path + "?" + query, replies.getOrDefault(path, "{\"result\":0,\"msg\":\"\"}"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, not the char count, so non-ASCII text is sent whole.
            exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set only after start, since url() reads the bound port.
        Initialize.ip_server = url();
        Initialize.webViewURL = url();
    }

    public String url() {
        // Ends in a slash, so callers append page names directly, as in url() + "home.php".
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * A later call for the same key replaces the earlier reply; returns this for chaining.
     */
    public TestServer reply(String path, String json) {
        replies.put(path, json);
        return this;
    }

    /** A list reply of notifications with the given ids, dated now. */
    public static String notifications(int... ids) {
        // With no ids the data array is empty, which the Info tests use as an empty list.
        StringBuilder rows = new StringBuilder();
        for (int id : ids) {
            rows.append(rows.length() > 0 ? "," : "").append(notification(id));
        }
        return "{\"result\":1,\"msg\":\"\",\"data\":[" + rows + "]}";
    }

    static String notification(int id) {
        // Dated now so the app treats them as fresh.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        return "{\"id\":" + id + ",\"title\":\"Title " + id + "\",\"content\":\"<b>Content</b> " + id + "\",\"date_saved\":\"" + now + "\"}";
    }

    /** A list reply of results, one a day back from 2026-03-(28 - from). */
    public static String results(int from, int count) {
        // For example, results(5, 2) gives dates 2026-03-23 and 2026-03-22 with results 1005 and
        // 1006. Days stay at 1 or above only while from + count is at most 28.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            rows.append(i > 0 ? "," : "").append("{\"tanggal\":\"2026-03-").append(String.format("%02d", 28 - from - i))
                    .append("\",\"jenis_pasaran\":\"singapore\",\"result\":\"").append(1000 + from + i)
                    .append("\",\"shio\":\"Kuda\",\"keterangan\":\"Senin\"}");
        }
        return "{\"result\":1,\"msg\":\"\",\"data\":[" + rows + "]}";
    }

    /**
     * Matches by prefix on the recorded line, so "/admin/" also counts requests to longer paths
     * under it.
     */
    public int count(String prefix) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    /** The app's config, as getData.php gives it. */
    public String config(String extra) {
        // extra goes right before the closing brace, so a nonempty value must begin with a comma.
        String u = url();
        return "{\"result\":1,\"msg\":\"\",\"getDataURL\":\"" + u + "getData.php\",\"webViewURL\":\"" + u + "\","
                + "\"homeURL\":\"" + u + "home.php\",\"paitoURL\":\"" + u + "paito.php\",\"prediksiURL\":\"" + u + "prediksi.php\","
                + "\"livedrawURL\":\"" + u + "livedraw.php\",\"intent\":[\"whatsapp\"],\"noHistory\":[],"
                + "\"marginTopNegativeList\":[],\"marginTopNegative\":10" + extra + "}";
    }

    /** Runs the main looper, background tasks finishing meanwhile, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets background threads progress; idle then runs whatever they posted to
            // the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long millis) {
        // Moves the main looper's clock forward and runs each task due within that span, which is
        // how the tests reach five-second polls without waiting for real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
