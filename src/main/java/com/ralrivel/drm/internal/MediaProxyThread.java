package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import android.net.Uri;

final class MediaProxyThread extends Thread {
    private LocalMediaProxy proxy;
    private BaseInitializer listener;
    
    MediaProxyThread(LocalMediaProxy localMediaProxy, BaseInitializer baseInitializer) {
        proxy = localMediaProxy;
        listener = baseInitializer;
    }

    @Override
    public final void run() {
        // Set to the 65536-byte buffer of the first session whose upstream body was decrypted;
        // each later session starts by passing it to readDecrypted at full length.
        byte[] receiveBuffer = null;
        // timeout adds 10 per idle poll toward a 20000 limit; timer counts polls in a session with
        // no player request; sleepCount runs for the whole thread and sets the poll interval.
        int timeout = 0, timer = 0, sleepCount = 0;
        // Once any session has started, later accept timeouts are no longer reported as an
        // initial-connection failure.
        boolean was_connected = false;
        
        proxy.running = true;
        TaskRegistry.getInstance().register(listener);
        
        /// request playback of the asset
        WVStatus status = proxy.sendRequest(proxy.assetPath, RequestType.Play);
        // A failed Play request records an error through setError, but running has already been
        // set, so the loop below is still entered.
        if (status != WVStatus.OK) {
            proxy.setError(status, proxy.getResponseMessage());
        }

        while (proxy.running) {
            Socket clientSocket = null;
            Socket hostSocket = null;
            boolean client_connected = false;
            boolean session_started = false;
            boolean timed_out = false;

            // Per-session state lives on the proxy and is reset before each new player connection.
            proxy.pendingFlush = false;
            proxy.finished = false;
            proxy.servedBytes = 0;
            proxy.rangeStart = 0;

            /// connect to host first, then accept the media player connection
            /// create new socket for each connection
            int port;
            try {
                // A fresh socket is needed each round because a closed Socket cannot reconnect;
                // the upstream connect gets 5 seconds and falls back to port 80 when the URI has
                // no port.
                hostSocket = new Socket();
                port = proxy.contentUri.getPort();
                hostSocket.connect(new InetSocketAddress(
                    proxy.contentUri.getHost(),
                    port != -1? port : 80),
                    5000);

                // The accept obeys the server socket's SO timeout; a SocketTimeoutException marks
                // timed_out and the round repeats. Once a session has started, the timeout is set
                // to 0, so later accepts block indefinitely.
                clientSocket = proxy.serverSocket.accept();
                client_connected = true;
            } catch (SocketTimeoutException e) {
                /// cycle through server loop again
                timed_out = true;
            } catch (IOException e) {
                // Other connect or accept errors are reported only while running, so failures
                // while the proxy is stopping stay silent.
                if (proxy.running) {
                    proxy.setError(WVStatus.CantConnectToMediaServer, "Media server connection failed");
                }
            }

            if (client_connected) {
                try {
                    InputStream clientInputStream = clientSocket.getInputStream();
                    OutputStream clientOutputStream = clientSocket.getOutputStream();
                    InputStream hostInputStream = hostSocket.getInputStream();
                    OutputStream hostOutputStream = hostSocket.getOutputStream();
                    long[] rangeArray = new long[2];

                    proxy.serverSocket.setSoTimeout(0);

                    byte[] buffer = new byte[65536];

                    boolean isHeaderFound;
                    boolean carry_over = false;
                    boolean requestSeen = false;
                    int bytes_read = 0;
                    boolean isRanged = false;
                    int switchCounter = 0;
                    byte[] savedRequest = null;
                    proxy.closed = false;
                    session_started = true;

                    proxy.elapsedMs = 0;
                    timer = 0;

                    // A failed check counts once here and once per later poll; counting from 1,
                    // the sixth poll sees 6 > 5 and reports TamperDetected, repeating on each
                    // failing poll. One successful check stops all further checks for the session.
                    isHeaderFound = proxy.isMediaPlayerProcess();
                    if (!isHeaderFound) {
                        switchCounter += 1;
                    }
                    
                    if (receiveBuffer != null) {
                        proxy.readDecrypted(receiveBuffer, receiveBuffer.length);
                    }

                    while (proxy.running) {

                        /// ensure the local host is actually running in a media player!
                        if (!isHeaderFound) {
                            isHeaderFound = proxy.isMediaPlayerProcess();

                            if (!isHeaderFound) {
                                if (switchCounter++ > 5) {
                                    proxy.setError(WVStatus.TamperDetected, "serror (32)");
                                }
                            }
                        }

                        // carry_over means a redirect just happened, so the saved request is
                        // replayed from savedRequest instead of reading from the player.
                        if (clientInputStream.available() > 0 || carry_over) {

                            String newRequest = null, nextBuffer;
                            if (clientInputStream.available() > 0) {
                                bytes_read = clientInputStream.read(buffer);
                            } else {
                                bytes_read = savedRequest.length;
                                System.arraycopy(savedRequest, 0, buffer, 0, bytes_read);
                            }
                            // End of the player's stream leaves the session loop, and the streams
                            // are then closed.
                            if (bytes_read == -1) {
                                break;
                            }

                            nextBuffer = new String(buffer, 0, bytes_read);

                            if ((nextBuffer.startsWith("GET") || nextBuffer.startsWith("HEAD"))
                                    && nextBuffer.contains("/" + proxy.urlToken)
                                    && nextBuffer.contains("127.0.0.1")) {

                                long mediaSize = proxy.getMediaSize();
                                // The default range covers the whole file: if fromFileSize yields
                                // 1000, the range is 0-999. parseRangeHeader may replace it with
                                // the player's range and returns whether a Range header was
                                // present.
                                long fileSize = mediaSize != 0 ? mediaSize : proxy.contentLength;
                                long contentLength = ContentLengths.fromFileSize(fileSize);
                                rangeArray[0] = 0;
                                if (contentLength > 0) {
                                    rangeArray[1] = contentLength - 1;    // start at 0
                                } else {
                                    rangeArray[1] = 0;
                                }

                                isRanged = LocalHostProxy.parseRangeHeader(nextBuffer, rangeArray);
                                proxy.rangeStart = rangeArray[0];
                                /// the range sent upstream has 1 added to its high end
                                long[] requestRange = {rangeArray[0], rangeArray[1] + 1};
                                proxy.exchangeRange(requestRange);
                                newRequest = proxy.rewriteRequest(nextBuffer, isRanged, requestRange);
                            }

                            if (newRequest != null) {
                                /// save request for possible replays
                                savedRequest = new byte[bytes_read];
                                System.arraycopy(buffer, 0, savedRequest, 0, bytes_read);

                                hostOutputStream.write(newRequest.getBytes(), 0, newRequest.length());
                                carry_over = false;
                            }
                            requestSeen = true;
                        }

                        /// no request from the media player yet; give up on this connection after 50 rounds
                        if (!requestSeen && ++timer > 50) {
                            throw new IOException("mediaserver HTTP request timeout");
                        }

                        // While pendingFlush is set, upstream is not read at all; once finished is
                        // also set, each poll drains readDecrypted's output, asked with length 0,
                        // to the player.
                        if (proxy.pendingFlush) {
                            if (proxy.finished) {
                                int nr = proxy.readDecrypted(buffer, 0);
                                if (nr > 0) {
                                    clientOutputStream.write(buffer, 0, nr);
                                }
                            }
                        } else if (hostInputStream.available() > 0) {
                            try {
                                if ((bytes_read = hostInputStream.read(buffer)) > 0) {
                                    // A non-zero result needs a read that starts with "HTTP" and
                                    // holds the whole header; any other read is treated entirely
                                    // as body data.
                                    int header_length = LocalMediaProxy.findHeaderEnd(buffer, bytes_read);
                                    String header_string;
                                    if (header_length > 0) {
                                        header_string = new String(buffer, 0, header_length);
                                        String redirectUrl = LocalMediaProxy.parseConnection(header_string);

                                        // On a redirect, the old upstream is closed and a new one
                                        // is connected to the target. Setting carry_over replays
                                        // the saved request on the next poll, and clearing
                                        // header_string and the counts keeps the 30x reply from
                                        // reaching the player.
                                        if (redirectUrl != null) {
                                            hostInputStream.close();
                                            hostOutputStream.close();

                                            try {
                                                hostSocket.close();
                                            } catch (IOException ignore) {}

                                            hostSocket = new Socket();

                                            proxy.contentUri = Uri.parse(redirectUrl);
                                            String host = proxy.contentUri.getHost();

                                            port = proxy.contentUri.getPort();
                                            // contentUri has already been replaced when the host
                                            // check fails; the error ends this session.
                                            if (host == null) {
                                                proxy.setError(
                                                        WVStatus.CantConnectToMediaServer,
                                                        "Invalid redirection: " + redirectUrl);
                                                timeout = 0;
                                                break;
                                            }
                                            InetSocketAddress saddr = new InetSocketAddress(
                                                    host,
                                                    port != -1 ? port : 80);

                                            hostSocket.connect(saddr, 5000);

                                            hostInputStream = hostSocket.getInputStream();
                                            hostOutputStream = hostSocket.getOutputStream();

                                            /// replay the saved request to the new host
                                            carry_over = true;
                                            header_string = null;
                                            bytes_read = 0;
                                            header_length = 0;
                                        }
                                    } else {
                                        header_string = null;
                                    }
                                    if (header_length > 0) {
                                        /// move the body behind the header to the start of the buffer
                                        bytes_read -= header_length;
                                        System.arraycopy(buffer, header_length, buffer, 0, bytes_read);
                                    }
                                    if (bytes_read > 0) {
                                        if (receiveBuffer == null) {
                                            receiveBuffer = buffer;
                                        }

                                        // The count readDecrypted returns, not the upstream count,
                                        // is what is sent to the player below.
                                        int nr = proxy.readDecrypted(buffer, bytes_read);

                                        bytes_read = nr;
                                    }

                                    if (header_string != null) {
                                        String newHeader = header_string;

                                        /// patch Content-Length to match the requested range
                                        int startHeader = newHeader.indexOf("Content-Length: ");
                                        if (startHeader != -1) {
                                            int nextHeader = startHeader + 16;
                                            int endHeader = newHeader.indexOf('\r', nextHeader);
                                            if (endHeader != -1) {
                                                if (proxy.contentLength == 0) {
                                                    proxy.contentLength = Long.parseLong(
                                                            newHeader.substring(nextHeader, endHeader));
                                                }

                                                long clen = rangeArray[1] - rangeArray[0] + 1;

                                                /// fall back to the file size
                                                if (clen <= 1) {
                                                    clen = proxy.getMediaSize();
                                                }

                                                if (clen != 0) {
                                                    newHeader = newHeader.substring(0, nextHeader) +
                                                            clen + newHeader.substring(endHeader, newHeader.length());
                                                }
                                            }
                                        }

                                        /// rewrite Content-Range with the requested range and the file size
                                        startHeader = newHeader.indexOf("Content-Range: bytes ");
                                        if (startHeader != -1) {
                                            int nextHeader = startHeader + 21;
                                            int endHeader = newHeader.indexOf('\r', nextHeader);
                                            if (endHeader != -1 && proxy.getMediaSize() != 0) {
                                                newHeader = newHeader.substring(0, nextHeader) +
                                                    rangeArray[0] + "-" + rangeArray[1] +
                                                    "/" + proxy.getMediaSize() +
                                                    newHeader.substring(endHeader, newHeader.length());
                                            }
                                        }

                                        if (newHeader != null) {
                                            clientOutputStream.write(newHeader.getBytes());

                                            // Starting the count at rangeStart makes servedBytes
                                            // an absolute file offset, comparable with the file
                                            // size in the idle branch below.
                                            proxy.servedBytes = proxy.rangeStart;
                                        }
                                    }

                                    if (bytes_read > 0) {
                                        clientOutputStream.write(buffer, 0, bytes_read);
                                        proxy.servedBytes += bytes_read;
                                    }
                                }
                                timeout = 0;
                            } catch (IOException e) {
                                timeout = 0;
                                throw e;
                            }
                        } else {
                            long mediaSize = proxy.getMediaSize();
                            long fileSize = mediaSize != 0 ? mediaSize : proxy.contentLength;

                            // Once the served offset reaches a known file size and upstream is
                            // idle, all four streams are closed and the proxy is marked closed.
                            if (fileSize > 0 && proxy.servedBytes >= fileSize) {
                                clientInputStream.close();
                                clientOutputStream.close();
                                hostInputStream.close();
                                hostOutputStream.close();
                                proxy.closed = true;
                            }

                            // Each idle poll adds 10 whatever the real sleep, so about 2000 idle
                            // polls raise LostConnection; any upstream read resets the count.
                            timeout += 10;
                            if (timeout > 20000) {
                                proxy.setError(WVStatus.LostConnection, "Media server connection timeout");
                            }
                        }

                        try {
                            /// poll slowly for the first 200 rounds unless finished
                            if (proxy.finished || ++sleepCount >= 200) {
                                Thread.sleep(10);
                            } else {
                                Thread.sleep(200);
                            }
                        } catch (InterruptedException e) {}
                    }

                    clientInputStream.close();
                    clientOutputStream.close();
                    hostInputStream.close();
                    hostOutputStream.close();
                } catch (SocketTimeoutException e) {
                    timed_out = true;
                } catch (IOException e) {
                }
            }

            if (session_started) {
                was_connected = true;
            }
            // Each timed-out round adds 5000 to elapsedMs; before any session has started, it is
            // also reported as LostConnection.
            if (timed_out) {
                proxy.elapsedMs += 5000;
                if (!was_connected) {
                    proxy.setError(WVStatus.LostConnection, "Mediaplayer initial connection timeout");
                }
            }

            // Both sockets are closed after every round, including rounds whose connect or accept
            // failed.
            if (clientSocket != null) {
                try {
                    clientSocket.close();
                } catch (IOException ignore) {}
            }
            if (hostSocket != null) {
                try {
                    hostSocket.close();
                } catch (IOException ignore) {}
            }
        }

        // Runs after the loop ends, so playback is requested again only once the relay has
        // stopped.
        if (proxy.retryable) {
            /// request playback again
            proxy.sendCommand(proxy.assetPath, RequestType.Play);
        }

        /// report the pending failure
        if (proxy.failed) {
            // The flag is cleared before notifyStopped, so the stored status and message are
            // reported once.
            proxy.failed = false;
            proxy.notifyStopped(proxy.status, proxy.errorMessage);
        }

        // Pairs with the register call at thread start, on every path that leaves the loop.
        TaskRegistry.getInstance().unregister(listener);
    }
}
