// Stand-in for the servers these machines can't reach (remote config's values, the purchase
// verification server, the ad SDK's config, content, images, event reports and feedback): one
// small local HTTP server on 127.0.0.1 that serves the files of a data folder, stubs/data. A
// request for /a/b?k=v is answered with a/b/v.json, /a/b with a/b or a/b.json; "{server}" in a
// JSON file stands for this server's address. What is posted is recorded and answered with the
// path's file, or {"code":0}. Run it with a port, or start it in-process on a free port (port 0).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StubServer {
    private final HttpServer server;
    private final File dataDir;
    private final List<String> posted = new ArrayList<>();

    private StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(File dataDir, int port) throws IOException {
        return new StubServer(dataDir, port);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What was posted, each as "PATH BODY", in order. */
    public synchronized List<String> getPosted() {
        return new ArrayList<>(posted);
    }

    private File find(String path, String query) {
        if (query != null && query.contains("=")) {
            path = path + "/" + query.substring(query.indexOf('=') + 1);
        }
        File file = new File(dataDir, path);
        return file.isFile() ? file : new File(dataDir, path + ".json");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = find(path, exchange.getRequestURI().getQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                posted.add(path + " " + body);
            }
            System.out.println("stub server: POST " + path + " " + body);
            if (!file.isFile()) {
                send(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
        }
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".png")) {
            send(exchange, 200, body, "image/png");
        } else {
            String json = new String(body, StandardCharsets.UTF_8).replace("{server}", getUrl());
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8321;
        StubServer server = start(new File(args.length > 1 ? args[1] : "stubs/data"), port);
        System.out.println("stub server on " + server.getUrl());
    }
}
