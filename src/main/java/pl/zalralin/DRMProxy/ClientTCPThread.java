package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Proxy thread for TCP channel between server and client.
 * All client request are transfer to the main TCP channel using
 * RTSP Interleaved technique
 */
public class ClientTCPThread implements Runnable {
    private final static String TAG = "Vendor-ClientTCPThread";
    private final Integer channelId;
    private final DatagramSocket socketToClient;
    private final BufferedOutputStream originOutput;

    /**
     * Thread constructor, initialize thread fields
     *
     * @param originOutput  output stream to server
     * @param channelId     channel number in range 0-255
     * @param socketToClient UDP socket to client
     */
    public ClientTCPThread(BufferedOutputStream originOutput,
                           Integer channelId,
                           DatagramSocket socketToClient) {
        this.originOutput = originOutput;
        this.channelId = channelId;
        this.socketToClient = socketToClient;
    }

    /**
     * Main thread method
     */
    public void run() {
        try {
            byte[] buffer = new byte[2048];
            DatagramPacket packetSlave = new DatagramPacket(buffer, buffer.length);
            // Stops on interrupt or once the client socket is closed. A close during receive ends
            // the thread through the IOException below.
            while (!Thread.currentThread().isInterrupted() && !socketToClient.isClosed()) {
                socketToClient.receive(packetSlave);
                int length = packetSlave.getLength();
                //save client message to the main stream using interleaving technique
                synchronized (originOutput) {
                    originOutput.write('$'); // magic number
                    originOutput.write(channelId);
                    // The header is '$', the channel id, then the length as two big-endian bytes;
                    // 1500 bytes gives 0x05, 0xDC. write(int) keeps only the low 8 bits, so
                    // channelId must be 0-255.
                    originOutput.write((length & 0xFF00) >> 8);
                    originOutput.write(length);
                    byte[] data = packetSlave.getData();
                    for (int i = 0; i < length; i++) {
                        originOutput.write(data[i]);
                    }
                    // Flushing each frame sends it to the server without waiting for the buffer to
                    // fill.
                    originOutput.flush();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while communicating with the client: " + e.getMessage());
        }
    }
}
