package pl.zalralin.DRMProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.Socket;

/**
 * Example, run with: mvn -B test -Dtest=DrmProxyExample
 * HTTPProxy on a local port in front of a local origin serving an envelope file made here; the
 * licence stand-in refuses, so the file's bytes come through undecrypted. Then an RTSP
 * DESCRIBE/SETUP/PLAY session through RTSPProxyThread with a local RTSP origin stand-in, whose
 * media packet arrives on the client's UDP port.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmProxyExample {
    @Test
    public void run() throws Exception {
        OriginServerStandIn origin = new OriginServerStandIn();
        LicenceServerStandIn licence = new LicenceServerStandIn();
        byte[] file = "Bytes of a file made for the example.".getBytes();
        origin.put("/http/example.mp4", OriginServerStandIn.envelope(new byte[16], new byte[16], file));
        int port = HTTPProxyTest.freePort();
        HTTPProxy proxy = HTTPProxyTest.startProxy(port, origin.url("/http"), licence.url("/key"));

        HttpURLConnection connection = HTTPProxyTest.get(port, "/example.mp4");
        System.out.println("GET http://127.0.0.1:" + port + "/example.mp4 -> " + connection.getResponseCode());
        System.out.println("bytes arrived: " + new String(connection.getInputStream().readAllBytes()));
        System.out.println("licence server asked (and refused): " + licence.requests);
        proxy.interrupt();

        RtspOriginStandIn rtsp = new RtspOriginStandIn();
        origin.redirect("/rtsp/movie.sdp", rtsp.url("/movie.sdp"));
        try (Socket client = RTSPProxyThreadTest.startProxy(origin.url("/rtsp"), licence.url("/key"));
             DatagramSocket rtp = new DatagramSocket()) {
            String url = "rtsp://127.0.0.1:" + client.getPort() + "/movie.sdp";
            System.out.println(RTSPProxyThreadTest.exchange(client, "DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 1\r\n"));
            System.out.println(RTSPProxyThreadTest.exchange(client, "SETUP " + url + "/trackID=1 RTSP/1.0\r\nCSeq: 2\r\n"
                    + "Transport: RTP/AVP;unicast;client_port=" + rtp.getLocalPort() + "-" + (rtp.getLocalPort() + 1) + "\r\n"));
            System.out.println(RTSPProxyThreadTest.exchange(client, "PLAY " + url + "/ RTSP/1.0\r\nCSeq: 3\r\nSession: 4711\r\n"));
            DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
            rtp.setSoTimeout(10000);
            rtp.receive(packet);
            System.out.println("UDP on port " + rtp.getLocalPort() + ": " + new String(packet.getData(), 0, packet.getLength()));
            System.out.println("origin saw: " + String.join("\n            ", rtsp.requests));
        }
        origin.stop();
        licence.stop();
    }
}
