/*
 * Stand-in for the ad-quality SDK's backend (a server that can't be had here): an HTTP server on
 * 127.0.0.1 that serves the SDK's config files (sdk_c.json, bl_ge.txt, wrapper.js) from a folder,
 * answers 404 for a file it does not hold, and keeps the bodies the SDK posts (abnormal ads,
 * ad and auto-play-sound reports, SDK reports) by path. The SDK reaches it through its
 * "ah_base_url" setting, pointed at getBaseUrl().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class AdQualityBackend {

    /** The files served by default, relative to the project's folder. */
    public static final File FILES = new File("stubs/backend/files");

    private final File folder;
    private final HttpServer server;
    private final Map<String, List<String>> posts = new ConcurrentHashMap<>();

    /** Serves the files of folder on the given port (0: any free port) until stop(). */
    public AdQualityBackend(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The bodies posted to path (e.g. "abnormal_ads"), oldest first. */
    public List<String> getPosts(String path) {
        return posts.getOrDefault(path, Collections.emptyList());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] answer = new byte[0];
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            posts.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>())
                    .add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            exchange.getResponseBody().write(answer);
        }
        exchange.close();
    }
}
