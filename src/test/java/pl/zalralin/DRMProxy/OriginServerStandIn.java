package pl.zalralin.DRMProxy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the content origin on 127.0.0.1: an HTTP server that serves the byte arrays put
 * under a path (GET and HEAD, "Range: bytes=N-" answered with 206) and answers 302 for the paths
 * given a Location.
 */
class OriginServerStandIn {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> redirects = new ConcurrentHashMap<>();

    OriginServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    void put(String path, byte[] content) {
        files.put(path, content);
    }

    void redirect(String path, String location) {
        redirects.put(path, location);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] content = files.get(path);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (redirects.containsKey(path)) {
            exchange.getResponseHeaders().set("Location", redirects.get(path));
            exchange.sendResponseHeaders(302, -1);
        } else if (content == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
            if (m != null && m.find()) {
                from = Integer.parseInt(m.group(1));
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : content.length - from);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content, from, content.length - from);
                }
            }
        }
        exchange.close();
    }

    /**
     * An envelope as HTTPProxyThread reads it: offset 0, container and header UUIDs, "AESCTR",
     * key id, IV, data UUID, then the payload from byte 114 on.
     */
    static byte[] envelope(byte[] keyId, byte[] iv, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(114 + payload.length);
        putUUID(b, 8, "F59F670F-90F3-4C7D-8D7A-DA8C878A65B1");
        putUUID(b, 32, "8D594AA0-BEFA-45BC-A880-2288E94AB100");
        b.position(52);
        b.put("AESCTR".getBytes()).put(keyId).put(iv);
        putUUID(b, 98, "72A89063-F551-45D7-B131-BA78E8EC9926");
        b.position(114);
        b.put(payload);
        return b.array();
    }

    private static void putUUID(ByteBuffer b, int at, String uuid) {
        UUID u = UUID.fromString(uuid);
        b.putLong(at, u.getMostSignificantBits()).putLong(at + 8, u.getLeastSignificantBits());
    }
}
