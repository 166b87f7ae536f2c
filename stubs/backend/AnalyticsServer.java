/*
 * Stand-in for the analytics server that the measurement runtime uploads to and fetches its app
 * config from, on loopback. POST /a takes an upload batch (gzip as the runtime sends it) and keeps
 * it, decoded with the app's own message classes; GET /config/app/<gmp app id> serves the config
 * held for that app with its Last-Modified value (304 when unchanged, 404 when none). It can be
 * told to answer uploads with another status (such as 429 or 503). Tests and the start command
 * run it and point the measurement flags at it through the flags provider.
 */
package backend;

import app.measurement.bridge.ConfigEntry;
import app.measurement.bridge.UploadBatch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class AnalyticsServer {
    private final HttpServer server;
    private final List<UploadBatch> batches = new ArrayList<>();
    private final Map<String, byte[]> configs = new ConcurrentHashMap<>();
    private final Map<String, String> lastModified = new ConcurrentHashMap<>();
    private final List<String> configRequests = new ArrayList<>();
    private volatile int uploadStatus = 204;

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a", this::upload);
        server.createContext("/config/app/", this::config);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** host:port, for the config URL authority flag. */
    public String authority() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The upload URL, for the upload URL flag. */
    public String uploadUrl() {
        return "http://" + authority() + "/a";
    }

    /** The config served for the app from now on, changed at the given Last-Modified value. */
    public void setConfig(String gmpAppId, ConfigEntry config, String modified) {
        configs.put(gmpAppId, config.toByteArray());
        lastModified.put(gmpAppId, modified);
    }

    /** The status that uploads are answered with (204 accepts them). */
    public void setUploadStatus(int status) {
        uploadStatus = status;
    }

    public synchronized List<UploadBatch> batches() {
        return new ArrayList<>(batches);
    }

    /** Each config request as "path If-Modified-Since". */
    public synchronized List<String> configRequests() {
        return new ArrayList<>(configRequests);
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void upload(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = read(exchange.getRequestBody());
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = read(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            int status = uploadStatus;
            if (status == 204) {
                UploadBatch batch = new UploadBatch();
                batch.mergeFrom(body);
                synchronized (this) {
                    batches.add(batch);
                }
            }
            exchange.sendResponseHeaders(status, -1);
        } finally {
            exchange.close();
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String appId = path.substring("/config/app/".length());
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            synchronized (this) {
                configRequests.add(path + " " + since);
            }
            byte[] config = configs.get(appId);
            if (config == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String modified = lastModified.get(appId);
            if (modified != null && modified.equals(since)) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            if (modified != null) {
                exchange.getResponseHeaders().add("Last-Modified", modified);
            }
            exchange.sendResponseHeaders(200, config.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(config);
            }
        } finally {
            exchange.close();
        }
    }
}
