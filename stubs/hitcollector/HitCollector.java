// Stand-in for the stream statistics hit collector (a remote HTTP server): a plain HTTP server on
// 127.0.0.1 that answers every request with 200 and keeps the request targets ("/_<ts>/redot.gif?
// l=60&id=...&sarg=...") in the order they arrived, so a run can show the hits it received.
package hitcollector;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HitCollector implements Closeable {
    private final HttpServer server;
    private final List<String> hits = new ArrayList<>();

    public HitCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            synchronized (hits) {
                hits.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
                hits.notifyAll();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The collector address to give the statistics plugin, with no trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> getHits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    /** The decoded sarg parameter of a kept hit, or null when it has none. */
    public static String sargOf(String hit) {
        for (String pair : hit.substring(hit.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("sarg=")) {
                return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
