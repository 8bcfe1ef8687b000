// Stand-in for the servers the app fetches from (the trending data and videos, shared post pages
// and their media): serves the files under a folder on 127.0.0.1. In text files "{base}" becomes
// this server's own address, so the pages can name the media it serves.
// Run: java stubs/server/stubserver/StubServer.java [port] [folder]   (defaults 8765, stubs/server/files)
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
    private final HttpServer server;

    private StubServer(int port, File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = null;
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                if (isText(body)) {
                    body = new String(body, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    /** Starts serving root on the port (0: any free one). */
    public static StubServer start(int port, File root) throws IOException {
        return new StubServer(port, root);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static boolean isText(byte[] body) {
        for (int i = 0; i < Math.min(body.length, 512); i++) {
            if (body[i] == 0) return false;
        }
        return true;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                new File(args.length > 1 ? args[1] : "stubs/server/files"));
        System.out.println("serving on " + server.base());
    }
}
