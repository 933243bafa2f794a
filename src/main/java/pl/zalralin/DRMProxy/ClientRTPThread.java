/*
 * Relays UDP datagrams in one direction: each packet received on serverSocket is sent again from
 * clientSocket to the fixed client address and port. The loop runs until the thread is
 * interrupted, the server socket is found closed, or any I/O error occurs. The caller owns both
 * sockets and supplies them open.
 */
package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Proxy thread for UDP channel between server and client
 */
public class ClientRTPThread implements Runnable {
    private final String TAG = "Vendor-ClientRTPThread";
    private DatagramSocket serverSocket = null;
    private DatagramSocket clientSocket = null;
    private InetAddress clientAddress = null;
    private int clientPort;

    /**
     * Thread constructor, initialize thread fields
     *
     * @param serverSocket
     * @param clientSocket
     * @param clientAddress
     * @param clientPort
     */
    public ClientRTPThread(DatagramSocket serverSocket, DatagramSocket clientSocket, InetAddress clientAddress,
                           int clientPort) {
        this.serverSocket = serverSocket;
        this.clientSocket = clientSocket;
        this.clientAddress = clientAddress;
        this.clientPort = clientPort;
        // Calls getLocalPort and toString on the arguments, so none of them may be null.
        Util.debug(TAG, String.format("ClientRTPThread listening on %d, sending from %d to %s:%d",
                serverSocket.getLocalPort(), clientSocket.getLocalPort(), clientAddress.toString(), clientPort));
    }

    /**
     * Main thread method
     */
    public void run() {
        // A datagram longer than 2048 bytes does not fit, and receive keeps only the part that
        // fits the buffer.
        byte[] buffer = new byte[2048];
        DatagramPacket packetSlave = new DatagramPacket(buffer, buffer.length);
        while (!Thread.currentThread().isInterrupted()) {
            try {
                serverSocket.receive(packetSlave);
                // Stops here instead of forwarding once another thread has closed the receiving
                // socket.
                if (serverSocket.isClosed()) {
                    //client has disconnected
                    break;
                }
                // The outgoing packet shares the receive buffer and sends only the bytes just
                // received; the send happens before the next receive overwrites them.
                DatagramPacket packetMaster = new DatagramPacket(buffer, packetSlave.getLength(), clientAddress,
                        clientPort);
                clientSocket.send(packetMaster);
            } catch (IOException e) {
                // Any send or receive failure, including a socket closed while blocked in receive,
                // ends the relay instead of retrying.
                Log.i(TAG, "Error while communicating with the client: " + e.getMessage());
                break;
            }
        }
        Util.debug(TAG, "exiting");
    }
}
