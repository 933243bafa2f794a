package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Reads the origin's TCP connection after PLAY. Interleaved frames ('$', channel id, two-byte
 * length, payload) go to the client as UDP datagrams, sent from the proxy socket of their channel
 * to the client port of their channel. Other data is read as RTSP responses and relayed to the
 * client. The payload is relayed as it arrives.
 */
public class OriginTCPThread implements Runnable {
    private final static String TAG = "Vendor-OriginTCPThread";
    private final static Charset US_ASCII_CHARSET = Charset.forName("US-ASCII");
    private final BufferedInputStream originIn;
    private final BufferedOutputStream clientOut;
    private final InetAddress clientAddress;
    private final Map<Integer, DatagramSocket> datagramSocketsByChannelId;
    private final Map<Integer, ChannelEntry> channelEntriesByChannelId;
    private final KeyEntry keyEntry;

    public OriginTCPThread(BufferedInputStream originIn, BufferedOutputStream clientOut, InetAddress clientAddress,
                           Map<Integer, DatagramSocket> datagramSocketsByChannelId,
                           Map<Integer, ChannelEntry> channelEntriesByChannelId, KeyEntry keyEntry) {
        this.originIn = originIn;
        this.clientOut = clientOut;
        this.clientAddress = clientAddress;
        this.datagramSocketsByChannelId = datagramSocketsByChannelId;
        this.channelEntriesByChannelId = channelEntriesByChannelId;
        this.keyEntry = keyEntry;
    }

    public void run() {
        Util.debug(TAG, "Key entry: " + keyEntry);
        byte[] buffer = new byte[0xFFFF];
        try {
            while (!Thread.currentThread().isInterrupted()) {
                originIn.mark(1);
                int magic = originIn.read();
                if (magic == -1) {
                    break;
                }
                if (magic != '$') {
                    originIn.reset();
                    RTSPProxyThread.RTSPResponse response = RTSPProxyThread.RTSPResponse.unmarshal(originIn);
                    Util.debug(TAG, "Response from origin: " + response);
                    synchronized (clientOut) {
                        clientOut.write(response.marshal().getBytes(US_ASCII_CHARSET.name()));
                        clientOut.flush();
                    }
                    continue;
                }
                int channelId = readByte();
                int length = (readByte() << 8) | readByte();
                for (int read = 0; read < length; ) {
                    int count = originIn.read(buffer, read, length - read);
                    if (count < 0) throw new SocketException("Endpoint disconnected");
                    read += count;
                }
                DatagramSocket socket = datagramSocketsByChannelId.get(channelId);
                ChannelEntry channelEntry = channelEntriesByChannelId.get(channelId);
                if (socket == null || channelEntry == null) {
                    Util.debug(TAG, "No client channel for channelId " + channelId);
                    continue;
                }
                socket.send(new DatagramPacket(buffer, length, clientAddress, channelEntry.getClientPort()));
            }
        } catch (IOException e) {
            Log.i(TAG, "Error while communicating with the origin: " + e.getMessage());
        }
        Util.debug(TAG, "exiting");
    }

    private int readByte() throws IOException {
        int b = originIn.read();
        if (b < 0) throw new SocketException("Endpoint disconnected");
        return b;
    }
}
