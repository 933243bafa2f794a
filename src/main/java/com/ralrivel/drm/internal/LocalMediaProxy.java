package com.ralrivel.drm.internal;

import android.net.Uri;

import com.ralrivel.drmapi.android.WVStatus;

public final class LocalMediaProxy extends LocalHostProxy {

    private Thread serverThread;
    /**
     * Zero until the thread caches the first upstream Content-Length; used as the file size when
     * getMediaSize returns 0.
     */
    long contentLength = 0;
    /**
     * Absolute file offset reached by data sent to the player; the thread sets it to rangeStart
     * when it sends a header, then adds each body chunk.
     */
    long servedBytes = 0;
    long rangeStart = 0;
    /**
     * The thread replaces this on a redirect, so later requests and connections go to the redirect
     * target.
     */
    Uri  contentUri;

    public LocalMediaProxy(DrmContext drmManager, String contentUrl) throws DrmException {
        super(drmManager, contentUrl);

        contentUri = Uri.parse(contentUrl);

        // Both checks run before the thread starts, so a thrown DrmException leaves no relay
        // thread behind.
        if (!isNetworkAvailable()) {
            Logger.error("Unable to connect to remote server. Device is offline");
            throw new DrmException(WVStatus.CantConnectToMediaServer,
                        "Network inaccessible (hrp:hrp)");
        } else if (contentUri.getHost() == null) {
            Logger.error("Invalid host in content url: " + contentUrl);
            throw new DrmException(WVStatus.CantConnectToMediaServer,
                        "Invalid host in content url: " + contentUrl + " (hrp:hrp)");
        }

        // The proxy is passed both as the proxy to relay for and as the listener the thread
        // registers with TaskRegistry.
        serverThread = new MediaProxyThread(this, this);
        serverThread.start();
    }

    public static int findHeaderEnd(byte[] byte_buffer, int nr_bytes) {
        // Returns the offset just past "\r\n\r\n" only when the data starts with "HTTP"; 0 means
        // no complete header in this read. Example: "HTTP/1.1 200 OK\r\n\r\nabc" with nr_bytes 22
        // finds the terminator at index 15 and returns 19.
        int i = 0;
        if (byte_buffer[i++] == 'H' &&
            byte_buffer[i++] == 'T' &&
            byte_buffer[i++] == 'T' &&
            byte_buffer[i++] == 'P') {
            /// found "HTTP"; search through rest to find "\r\n\r\n"
            for (i = 4; i < nr_bytes - 3; i++) {
                if (byte_buffer[i  ] == '\r' &&
                    byte_buffer[i+1] == '\n' &&
                    byte_buffer[i+2] == '\r' &&
                    byte_buffer[i+3] == '\n') {
                    return i + 4;
                }
            }
        }
        return 0;
    }

    /*
        String is in the form (partial):
        HTTP/1.x ddd text\r\n
        Expect Location: text\r\n
     */
    public static String parseConnection(String string) {
        String location = null;
        int start = 0, end, firstcr;

        /// HTTP/1.x ddd\r
        end = string.indexOf("\r\n");
        if (end == -1) {
            return null;
        }
        if (!string.substring(start, end).matches(".*HTTP/\\d.\\d\\s30\\d.*")) {
            return null;
        }

        /// search for "Location: "
        start = string.indexOf("Location:");
        if (start == -1) {
            return null;
        }
        /// have found "Location:"; skip spaces to reach value
        start += 9;
        while (string.charAt(start) == ' ') {
             start += 1;
        }

        end = string.indexOf(" ", start);
        firstcr = string.indexOf('\r', start);
        // The value ends at whichever comes first, a space or a carriage return, or at the end of
        // the string if neither follows.
        if (firstcr != -1 && (end == -1 || firstcr < end)) {
            end = firstcr;
        }

        location = string.substring(start, end == -1? string.length() : end);
        return location;
    }


    final String rewriteRequest(String nextBuffer, boolean isRanged, long[] rangeArray) {
        String localHost = "127.0.0.1";
        String newRequest;

        int location = nextBuffer.indexOf(localHost);
        if (location >= 0) {
            int hostStart = location;
            /// possible port?
            location += localHost.length();
            if (nextBuffer.length() > location && nextBuffer.charAt(location) == ':') {
                boolean stillValid = true;
                location += 1;
                for (int i = 0; i < 5 && stillValid; i++) {
                    if (nextBuffer.length() > location &&
                            Character.isDigit(nextBuffer.charAt(location))) {
                        location += 1;
                    } else {
                        stillValid = false;
                    }
                }
                localHost = nextBuffer.substring(hostStart, location);
            }
        }

        // Only the first HEAD becomes GET, while every occurrence of the token path and of the
        // local host is replaced by the remote path and host.
        newRequest = nextBuffer.replaceFirst("HEAD", "GET")
                .replace("/" + urlToken, contentUri.getPath())
                .replace(localHost, contentUri.getHost());

        if (isRanged) {
            String header = "Range: bytes=";
            int location2 = newRequest.indexOf(header);
            if (location2 != -1) {
                location2 += header.length();
                int location3 = newRequest.indexOf('\r', location2);
                if (location3 != -1) {
                    // A high end of 0 or 1 is left out, giving an open-ended range such as
                    // "bytes=500-".
                    String sizeBuf = rangeArray[1] > 1? String.valueOf(rangeArray[1]) : "";

                    newRequest = newRequest.substring(0, location2)
                            + rangeArray[0] + "-" + sizeBuf
                            + newRequest.substring(location3, newRequest.length());
                }
            } else {
                Logger.error("HTTP server header malformed - missing termination");
            }
        } else {
            // Without a player Range header, one is added only for a non-zero start. It goes
            // before the last CRLF, so "Host: h\r\n\r\n" becomes "Host: h\r\nRange:
            // bytes=a-b\r\n\r\n".
            if (rangeArray[0] != 0) {
                /// find last \r\n and insert range header before it
                int location2 = newRequest.lastIndexOf("\r\n");
                if (location2 >= 0) {
                    newRequest = newRequest.substring(0, location2)
                        + "Range: bytes=" + rangeArray[0] + "-" + rangeArray[1] + "\r\n"
                        + newRequest.substring(location2);
                }
            }
        }
        return newRequest;
    }

    @Override
    public final void setError(WVStatus status, String message) {
        // Only delegates to LocalHostProxy; MediaProxyThread calls it for connection, redirect,
        // timeout and tamper errors.
        super.setError(status, message);
    }
}
