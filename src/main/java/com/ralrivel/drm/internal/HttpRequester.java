/*
 * Sends one form-encoded POST to a DRM server on its own thread and reports the outcome through
 * the JNI singleton, keyed by the request's id. run opens a socket, writes an HTTP/1.0 request
 * built from the event's URL and post data, and reads the reply. The socket is TLS with an
 * explicit handshake and host-name check for https, or plain with a 5-second connect timeout
 * otherwise. A 20x status passes the last response line to getHeaderResult. Setup or I/O failures
 * report CantConnectToDrmServer; a non-20x status or an empty result reports LicenseDenied.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

final class HttpRequester extends Thread {
    /**
     * Supplies url, postData and requestId, all read only by run on this thread.
     */
    private HttpRequestEvent request;

    HttpRequester(HttpRequestEvent requestEvent) {
        request = requestEvent;
    }

    @Override
    public final void run() {
        // URL.getPort gives -1 when the URL names no port; getDefaultPort then supplies the scheme
        // default, 443 for https and 80 for http.
        int port = request.url.getPort();

        if (port == -1) {
            port = request.url.getDefaultPort();
        }

        BufferedReader in = null;
        BufferedWriter out;
        Socket socket = null;
        SSLSocketFactory instance = (SSLSocketFactory) SSLSocketFactory.getDefault();

        // Creating a plain socket first means the catch block always has a non-null socket to
        // close, whether or not the https branch replaced it.
        socket = new Socket();
        try {
            if (request.url.getProtocol().equalsIgnoreCase("https")) {
                SSLSocket sslSocket = (SSLSocket) instance.createSocket(request.url.getHost(), port);
                socket = sslSocket;
                // The handshake is forced here so that a session exists for the host-name check
                // below, since an SSLSocket from the default factory does not check the host name
                // by itself.
                sslSocket.startHandshake();
                // A certificate that does not match the host closes the socket and throws, which
                // the catch below reports as a connection failure.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
                        request.url.getHost(), sslSocket.getSession())) {
                    sslSocket.close();
                    throw new SSLPeerUnverifiedException(
                            "Certificate does not match host " + request.url.getHost());
                }
            } else {
                socket.connect(new InetSocketAddress(request.url.getHost(), port), 5000);
            }
        } catch (IOException e) {
            String msg = request.url.getProtocol().equalsIgnoreCase("https")
                    ? "HTTPS setup failed: " + e.toString() + " (hr:r)"
                    : "HTTP setup failed: " + e.toString() + " (hr:r)";
            try {
                socket.close();
            } catch (IOException ex) {}
            // The status is sent as the WVStatus ordinal, with requestId telling the handler which
            // request failed.
            JNI.getInstance().handleEvent(WVStatus.CantConnectToDrmServer.ordinal(), request.requestId, msg);
            return;
        }
        
        String msg = null, header = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"), 2048);
            // HTTP/1.0 without keep-alive lets the server close the connection after replying,
            // which is what ends the read loop below.
            header = "POST " + request.url.getFile() + " HTTP/1.0\r\n" +
                             "Content-Length: " + request.postData.length() + "\r\n" +
                             "Content-Type: application/x-www-form-urlencoded\r\n" +
                             "Host: " + request.url.getHost() + "\r\n" +
                             "\r\n";
            out.write(header);
            out.flush();
            out.write(request.postData);
            out.flush();
            msg = "HTTPRequester (HTTP header):\n" + header;
            msg = "HTTPRequester (HTTP postdata): " + request.postData;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()), 2048);
            header = in.readLine();
            if (header != null) {
                // Only statuses 200 to 209 pass: "HTTP/1.1 200 OK" matches, while "HTTP/1.1 302
                // Found" or "HTTP/1.1 404 Not Found" take the error branch.
                if (header.matches("HTTP/1.[0-9][ \t]*20[0-9].*")) {
                    /// keep the last line of the response
                    String str = header;
                    // Reads to end of stream and keeps only the final line, so status, headers and
                    // earlier body lines are dropped; if the body is empty, the last line read is
                    // the blank header terminator "", which leads to the empty-response report
                    // below.
                    while (true) {
                        header = in.readLine();
                        if (header == null) {
                            break;
                        }
                        str = header;
                    }
                    header = str;
                } else {
                    msg = "HTTP Error response from DRM server: " + header + " (hr:r)";
                    JNI.getInstance().handleEvent(WVStatus.LicenseDenied.ordinal(), request.requestId, msg);
                    in.close();
                    out.close();
                    return;
                }
            }
            // A null status line, meaning the server closed without replying, skips parsing and
            // leaves header null for the empty-response check.
            in.close();
            out.close();

        } catch (IOException e) {
            msg = "HTTPS server request/response failed: (" + e.getMessage() + "), (hr:r)";
            try {
                socket.close();
            } catch (IOException ex) {}
            JNI.getInstance().handleEvent(WVStatus.CantConnectToDrmServer.ordinal(), request.requestId, msg);
            return;
        }

        msg = "HTTPRequester: resp: " + header;
        try {
            socket.close();
        } catch (IOException e) {}

        // Only a non-empty final line counts as a result.
        if (header != null && header.compareTo("") != 0) {
            JNI.getInstance().getHeaderResult(request.requestId, header);
        } else {
            JNI.getInstance().handleEvent(
                WVStatus.LicenseDenied.ordinal(), request.requestId, "Empty response from DRM server (hr:r)");
        }
    }
}
