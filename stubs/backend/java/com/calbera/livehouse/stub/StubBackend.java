/*
 * A plain stand-in for the app's backend, which can't be had here. It is not the real service:
 * an HTTP server on 127.0.0.1:8080 that answers each path, GET or POST, with the JSON kept for
 * that path in stubs/backend/data (the path, "//" read as "/", plus ".json"), serves a small
 * placeholder image for any path ending in .jpg, .jpeg or .png, and gives 404 for anything else.
 * stubs/hosts points every host name the app calls at this machine.
 */
package com.calbera.livehouse.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public final class StubBackend {
    /** One request as the stand-in received it: its path and its query plus form body. */
    public record Request(String method, String path, String body) {
        /** A form or query value of this request, or null. */
        public String param(String name) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    private static HttpServer server;
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> overrides = new ConcurrentHashMap<>();
    private static final String NOT_FOUND = new String("not found");
    private static byte[] image;

    private StubBackend() {
    }

    /** Starts the stand-in once per JVM. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Path data = Paths.get(System.getProperty("stubs.dir", "stubs"), "backend", "data");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
    }

    /** Answers {@code path} with {@code json} (null: 404) instead of its data file until {@link #reset}. */
    public static void answer(String path, String json) {
        overrides.put(path, json == null ? NOT_FOUND : json);
    }

    /** Forgets the requests received and the answers set by {@link #answer}. */
    public static void reset() {
        requests.clear();
        overrides.clear();
    }

    /** The requests answered so far for {@code path}, oldest first. */
    public static List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path().equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The newest request answered for {@code path}, or null. */
    public static Request last(String path) {
        List<Request> found = requests(path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), path,
                query == null ? body : body.isEmpty() ? query : query + "&" + body);
        try {
            reply(exchange, data, path);
        } finally {
            // recorded once answered, so a test that sees it only waits for the app to read it
            requests.add(request);
        }
    }

    private static void reply(HttpExchange exchange, Path data, String path) throws IOException {
        String override = overrides.get(path);
        Path file = data.resolve(path.substring(1) + ".json");
        byte[] reply = null;
        String type = "application/json;charset=UTF-8";
        if (override != null) {
            reply = override == NOT_FOUND ? null : override.getBytes(StandardCharsets.UTF_8);
        } else if (path.matches(".*\\.(jpg|jpeg|png)$")) {
            reply = placeholderImage();
            type = "image/png";
        } else if (Files.isRegularFile(file)) {
            reply = Files.readAllBytes(file);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static synchronized byte[] placeholderImage() throws IOException {
        if (image == null) {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(0x7a, 0x8b, 0x99));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            image = out.toByteArray();
        }
        return image;
    }
}
