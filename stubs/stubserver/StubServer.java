// Stand-in for the servers these machines can't reach (remote config's values, later the ad
// SDK's and the purchase verification server): one small local HTTP server on 127.0.0.1 that
// serves the files of a data folder, stubs/data. Run it with a port, or start it in-process on a
// free port (port 0).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {
    private final HttpServer server;
    private final File dataDir;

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

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path);
        if (!file.isFile()) {
            file = new File(dataDir, path + ".json");
        }
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "{\"error\":\"not found\"}".getBytes("UTF-8"), "application/json");
            return;
        }
        String type = file.getName().endsWith(".png") ? "image/png" : "application/json";
        send(exchange, 200, Files.readAllBytes(file.toPath()), type);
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
