package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP proxy accepting local connections and handing each one to a worker thread
 */
public class HTTPProxy extends Thread {
    private final static String TAG = "Vendor-HTTPProxy";
    private final int THREADS = 10;
    private ServerSocket serverSocket;
    private ExecutorService threadPool;
    private boolean listening = false;
    /**
     * URL of the license server passed to the worker threads; the system property
     * pl.zalralin.DRMProxy.licenseUrl replaces the default
     */
    private String licenseUrl = System.getProperty("pl.zalralin.DRMProxy.licenseUrl", "https://license.example/ContentManager/DrmGetEnvelopeKey.go");
    /**
     * Base URL of the content served through the proxy; the system property
     * pl.zalralin.DRMProxy.contentHttpUrl replaces the default
     */
    private String contentHttpUrl = System.getProperty("pl.zalralin.DRMProxy.contentHttpUrl", "http://content.example/http/");
    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * HTTP Proxy server listen to
     *
     * @param port port number : default 8085
     */
    public HTTPProxy(int port) {
        // If binding fails, listening stays false and threadPool stays null. run() then exits at
        // once and interrupt() returns early.
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            Log.e(TAG, String.format("Listen failed on port %d: %s", port, e.getMessage()));
            return;
        }
        // At most 10 connections are served at once; further ones wait in the executor queue.
        threadPool = Executors.newFixedThreadPool(THREADS);
        Util.debug(TAG, String.format("HTTP Proxy listening on port %d with thread count %d", port, THREADS));
        listening = true;
    }

    public HTTPProxy() {
        // Default port 8085.
        this(8085);
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getContentHttpUrl() {
        return contentHttpUrl;
    }

    public void setContentHttpUrl(String contentHttpUrl) {
        this.contentHttpUrl = contentHttpUrl;
    }

    /**
     * Interrupts the thread.
     */
    @Override
    public void interrupt() {
        // Later calls return here after the first shutdown.
        if (!listening) {
            return;
        }
        listening = false;
        // shutdownNow interrupts running workers, and closing serverSocket unblocks accept() in
        // run().
        threadPool.shutdownNow();
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ex) {

        }
        super.interrupt();
    }

    public void run() {
        while (listening) {
            try {
                Socket socket = serverSocket.accept();
                // Only loopback connections get a worker. The URLs are read at each accept, so
                // setter calls affect later connections only.
                if (socket.getInetAddress().isLoopbackAddress())
                    threadPool.execute(new HTTPProxyThread(socket, contentHttpUrl, licenseUrl, headers));
            } catch (IOException e) {

            }
        }
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }
}
