package pl.zalralin.DRMProxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HTTPProxyTest {
    static final byte[] KEY_ID = "0123456789abcdef".getBytes();
    static final byte[] PAYLOAD = new byte[100];

    private OriginServerStandIn origin;
    private LicenceServerStandIn licence;
    private HTTPProxy proxy;
    private int port;

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < PAYLOAD.length; i++) PAYLOAD[i] = (byte) i;
        origin = new OriginServerStandIn();
        licence = new LicenceServerStandIn();
        origin.put("/http/clip.mp4", OriginServerStandIn.envelope(KEY_ID, new byte[16], PAYLOAD));
        origin.put("/http/plain.mp4", "plain".getBytes());
        port = freePort();
        proxy = startProxy(port, origin.url("/http"), licence.url("/key"));
    }

    @After
    public void tearDown() {
        proxy.interrupt();
        origin.stop();
        licence.stop();
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static HTTPProxy startProxy(int port, String contentUrl, String licenceUrl) {
        HTTPProxy proxy = new HTTPProxy(port);
        proxy.setContentHttpUrl(contentUrl);
        proxy.setLicenseUrl(licenceUrl);
        proxy.start();
        return proxy;
    }

    static HttpURLConnection get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    @Test
    public void envelopeIsStreamedUndecryptedWhenTheLicenceIsRefused() throws IOException {
        HttpURLConnection connection = get(port, "/clip.mp4");

        assertEquals(200, connection.getResponseCode());
        assertEquals(PAYLOAD.length, connection.getContentLength());
        assertArrayEquals(PAYLOAD, connection.getInputStream().readAllBytes());
        assertEquals(Arrays.asList("/key?keyId=30313233343536373839616263646566", "/key?file=/clip.mp4"), licence.requests);
        assertFalse(KeyCacheFactory.getInstance().containsKey("/clip.mp4"));
    }

    @Test
    public void rangeRequestResyncsOnTheCipherBlockPastTheEnvelopeHeader() throws IOException {
        HttpURLConnection connection = get(port, "/clip.mp4");
        connection.setRequestProperty("Range", "bytes=20-");

        assertEquals(206, connection.getResponseCode());
        assertEquals("bytes 20-99/100", connection.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(PAYLOAD, 20, 100), connection.getInputStream().readAllBytes());
    }

    @Test
    public void contentWithoutEnvelopeIsRedirectedToTheOrigin() throws IOException {
        HttpURLConnection connection = get(port, "/plain.mp4");

        assertEquals(302, connection.getResponseCode());
        assertEquals(origin.url("/http/plain.mp4"), connection.getHeaderField("Location"));
    }
}
