package pl.welravex.nuviplayer.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Against a local renewal server that refuses every request.
 */
@RunWith(RobolectricTestRunner.class)
public class NuviLicenseTest {

    private HttpServer server;
    private final List<String> answers = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    private final LicenseResponseCallback callback = new LicenseResponseCallback() {
        @Override
        public void onLicenseDataFetched(int code, String data, String request) {
            answers.add("fetched " + code + " " + data + " " + request);
        }

        @Override
        public void onLicenseDataFetchFailed(Integer code, String errorData, Throwable throwable) {
            answers.add("failed " + code + " " + errorData + " " + (throwable != null));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int code = exchange.getRequestURI().getPath().equals("/expired") ? 401 : 403;
            byte[] body = "refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && answers.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, answers.size());
        return answers.get(count - 1);
    }

    @Test
    public void answersReachTheControllerPaths() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        NuviLicense.sendRequest(callback, base + "/expired", "h1", "material-1", true);
        assertEquals("fetched 401 refused h1", await(1));
        assertEquals("hash=h1&set_default_device=true&data=material-1", bodies.get(0));

        NuviLicense.sendRequest(callback, base + "/renew", "h2", null, false);
        assertEquals("failed 403 refused false", await(2));

        NuviLicense.sendRequest(callback, "not a url", "h3", null, false);
        assertEquals("failed -1 null true", await(3));
    }
}
