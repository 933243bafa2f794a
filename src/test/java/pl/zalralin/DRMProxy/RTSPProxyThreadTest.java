package pl.zalralin.DRMProxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class RTSPProxyThreadTest {
    private OriginServerStandIn http;
    private LicenceServerStandIn licence;
    private RtspOriginStandIn rtsp;
    private Socket client;
    private String proxyUrl;

    @Before
    public void setUp() throws IOException {
        http = new OriginServerStandIn();
        licence = new LicenceServerStandIn();
        rtsp = new RtspOriginStandIn();
        http.redirect("/rtsp/movie.sdp", rtsp.url("/movie.sdp"));
        client = startProxy(http.url("/rtsp"), licence.url("/key"));
        proxyUrl = "rtsp://127.0.0.1:" + client.getPort() + "/movie.sdp";
    }

    @After
    public void tearDown() throws IOException {
        client.close();
        http.stop();
        licence.stop();
    }

    /** Hands one accepted connection to an RTSPProxyThread and returns the client's end. */
    static Socket startProxy(String contentUrl, String licenceUrl) throws IOException {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
            new Thread(new RTSPProxyThread(listener.accept(), contentUrl, licenceUrl, new HashMap<>())).start();
            client.setSoTimeout(10000);
            return client;
        }
    }

    /** Sends one request and reads one response, its body included. */
    static String exchange(Socket client, String request) throws IOException {
        client.getOutputStream().write((request + "\r\n").getBytes());
        InputStream in = client.getInputStream();
        StringBuilder response = new StringBuilder();
        while (!response.toString().endsWith("\r\n\r\n")) response.append((char) read(in));
        Matcher length = Pattern.compile("Content-Length: (\\d+)").matcher(response);
        for (int n = length.find() ? Integer.parseInt(length.group(1)) : 0; n > 0; n--) response.append((char) read(in));
        return response.toString();
    }

    private static int read(InputStream in) throws IOException {
        int c = in.read();
        if (c < 0) throw new IOException("proxy closed the connection");
        return c;
    }

    static int serverControlPort(String setupResponse) {
        Matcher m = Pattern.compile("server_port=\\d+-(\\d+)").matcher(setupResponse);
        assertTrue(setupResponse, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void playRelaysMediaBetweenClientUdpAndOriginTcpAfterARefusedLicence() throws Exception {
        try (DatagramSocket rtp = new DatagramSocket()) {
            rtp.setSoTimeout(10000);
            exchange(client, "DESCRIBE " + proxyUrl + " RTSP/1.0\r\nCSeq: 1\r\n");
            String setup = exchange(client, "SETUP " + proxyUrl + "/trackID=1 RTSP/1.0\r\nCSeq: 2\r\n"
                    + "Transport: RTP/AVP;unicast;client_port=" + rtp.getLocalPort() + "-" + (rtp.getLocalPort() + 1) + "\r\n");
            assertTrue(exchange(client, "PLAY " + proxyUrl + "/ RTSP/1.0\r\nCSeq: 3\r\nSession: 4711\r\n").startsWith("RTSP/1.0 200 OK"));

            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            rtp.receive(packet);
            assertArrayEquals(rtsp.mediaPacket, Arrays.copyOf(packet.getData(), packet.getLength()));

            byte[] report = "receiver report".getBytes();
            rtp.send(new DatagramPacket(report, report.length, InetAddress.getLoopbackAddress(), serverControlPort(setup)));
            assertTrue(exchange(client, "TEARDOWN " + proxyUrl + "/ RTSP/1.0\r\nCSeq: 4\r\n").contains("CSeq: 4"));
            for (int i = 0; i < 100 && rtsp.frames.isEmpty(); i++) Thread.sleep(50);
            assertEquals(Arrays.asList("1:receiver report"), rtsp.frames);
            assertEquals(Arrays.asList("/key?keyId=", "/key?file=/movie.sdp"), licence.requests);
        }
    }

    @Test
    public void requestsReachTheOriginWithItsAddressAndInterleavedTransport() throws IOException {
        exchange(client, "DESCRIBE " + proxyUrl + "?lang=pl RTSP/1.0\r\nCSeq: 1\r\n");
        exchange(client, "SETUP " + proxyUrl + "/trackID=1 RTSP/1.0\r\nCSeq: 2\r\nTransport: RTP/AVP;unicast;client_port=5000-5001\r\n");

        assertEquals("DESCRIBE " + rtsp.url("/movie.sdp?lang=pl") + " {CSeq=1}", rtsp.requests.get(0));
        assertEquals("SETUP " + rtsp.url("/movie.sdp/trackID=1") + " {CSeq=2, Transport=RTP/AVP/TCP;interleaved=0-1}", rtsp.requests.get(1));
    }

    @Test
    public void responsesReachTheClientWithItsAddressAndTheProxyUdpPorts() throws IOException {
        String describe = exchange(client, "DESCRIBE " + proxyUrl + " RTSP/1.0\r\nCSeq: 1\r\n");
        String setup = exchange(client, "SETUP " + proxyUrl + "/trackID=1 RTSP/1.0\r\nCSeq: 2\r\nTransport: RTP/AVP;unicast;client_port=5000-5001\r\n");

        assertTrue(describe, describe.contains("Content-Base: " + proxyUrl + "/\r\n"));
        assertTrue(describe, describe.endsWith("\r\n\r\nv=0\r\nm=video 0 RTP/AVP 96\r\na=control:trackID=1\r\n"));
        assertTrue(setup, setup.matches("(?s).*Transport: RTP/AVP/UDP;unicast;client_port=5000-5001;server_port=(\\d+)-(\\d+)\r\n.*"));
        assertTrue(setup, setup.contains("Session: 4711"));
    }

    @Test
    public void setupWithOneClientPortOffersThatPortBack() throws IOException {
        exchange(client, "DESCRIBE " + proxyUrl + " RTSP/1.0\r\nCSeq: 1\r\n");
        String setup = exchange(client, "SETUP " + proxyUrl + "/trackID=1 RTSP/1.0\r\nCSeq: 2\r\nTransport: RTP/AVP;unicast;client_port=5000\r\n");

        assertTrue(setup, setup.contains("Transport: RTP/AVP/UDP;unicast;client_port=5000;server_port="));
    }
}
