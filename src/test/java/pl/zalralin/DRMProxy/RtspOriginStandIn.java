package pl.zalralin.DRMProxy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an RTSP origin on 127.0.0.1: a plain RTSP/1.0 server for one connection. It
 * answers every request 200 OK with its CSeq (DESCRIBE with an SDP and Content-Base, SETUP with
 * the Transport it got and a Session, PLAY with RTP-Info), sends mediaPacket as an interleaved
 * frame on channel 0 after the PLAY reply, and keeps the requests and the interleaved frames it
 * receives.
 */
class RtspOriginStandIn implements Runnable {
    /** "METHOD uri" followed by the headers, one "name: value" an entry. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** Channel id, ':' and the payload of each interleaved frame received. */
    final List<String> frames = new CopyOnWriteArrayList<>();
    final byte[] mediaPacket = "RTP packet from the origin".getBytes();
    private final ServerSocket serverSocket;

    RtspOriginStandIn() throws IOException {
        serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(this).start();
    }

    String url(String path) {
        return "rtsp://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    public void run() {
        try (Socket socket = serverSocket.accept()) {
            BufferedInputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            int first;
            while ((first = in.read()) != -1) {
                if (first == '$') {
                    int channel = in.read();
                    byte[] payload = new byte[(in.read() << 8) | in.read()];
                    for (int n = 0; n < payload.length; ) n += in.read(payload, n, payload.length - n);
                    frames.add(channel + ":" + new String(payload));
                    continue;
                }
                String[] requestLine = ((char) first + readLine(in)).split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    String[] kv = line.split(": ", 2);
                    headers.put(kv[0], kv[1]);
                }
                requests.add(requestLine[0] + " " + requestLine[1] + " " + headers);
                String uri = requestLine[1], extra = "", body = "";
                if (requestLine[0].equals("DESCRIBE")) {
                    body = "v=0\r\nm=video 0 RTP/AVP 96\r\na=control:trackID=1\r\n";
                    extra = "Content-Base: " + uri + "/\r\nContent-Type: application/sdp\r\nContent-Length: " + body.length() + "\r\n";
                } else if (requestLine[0].equals("SETUP")) {
                    extra = "Transport: " + headers.get("Transport") + "\r\nSession: 4711\r\n";
                } else if (requestLine[0].equals("PLAY")) {
                    extra = "RTP-Info: url=" + uri + "trackID=1;seq=1\r\nSession: 4711\r\n";
                }
                out.write(("RTSP/1.0 200 OK\r\nCSeq: " + headers.get("CSeq") + "\r\n" + extra + "\r\n" + body).getBytes());
                if (requestLine[0].equals("PLAY")) {
                    out.write(new byte[]{'$', 0, (byte) (mediaPacket.length >> 8), (byte) mediaPacket.length});
                    out.write(mediaPacket);
                }
                out.flush();
            }
            serverSocket.close();
        } catch (IOException e) {
            // the proxy went away
        }
    }

    private static String readLine(BufferedInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') line.append((char) c);
        return line.toString();
    }
}
