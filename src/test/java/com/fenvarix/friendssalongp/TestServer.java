/*
 * Runs an HTTP server on the host and port parsed from Globals.BASE_URL, so requests sent to that
 * address reach the test. Each request is logged in requests and answered with the reply mapped to
 * its path, or with an empty 404. Tests fill replies before acting, call await to pump the
 * Robolectric main looper until a condition holds, and stop the server with close.
 */
package com.fenvarix.friendssalongp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvarix.friendssalongp.constants.Globals;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** An HTTP server on the address that Globals points at, answering each path from replies. */
public class TestServer implements AutoCloseable {

    /**
     * Keyed by the URI path alone, so a query string never affects the match; a path with no entry
     * answers 404.
     */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Each request as its path, then its decoded form body after a '?' when it has one. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        URI base = URI.create(Globals.BASE_URL);
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            // URLDecoder turns '+' into a space, so the body "name=A+B" on /book is logged as
            // "/book?name=A B".
            requests.add(body.isEmpty() ? path : path + "?" + URLDecoder.decode(body, "UTF-8"));
            String reply = replies.get(path);
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body
            // instead.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the main looper until done holds (background tasks post their results there). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 400 passes of 25 ms give roughly ten seconds before timing out.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
