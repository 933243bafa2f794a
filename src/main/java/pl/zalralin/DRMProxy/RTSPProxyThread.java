package pl.zalralin.DRMProxy;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves one client connection. RTSP requests are relayed to an origin, and each SETUP is
 * rewritten so the origin interleaves media over its TCP connection while the client is offered
 * UDP ports on this proxy. Every instance owns a pool of NUMBER_OF_THREADS worker threads, which
 * is shut down when run ends.
 */
public class RTSPProxyThread implements Runnable {
    private static final String TAG = "ZalraLin-RTSPProxyThread";
    private static final int NUMBER_OF_THREADS = 10;
    private static final int BUFFER_SIZE = 1024 * 16;
    private static final Charset
            US_ASCII_CHARSET = Charset.forName("US-ASCII");

    private final Socket clientSocket;
    private final String contentRtspUrl;
    private final String licenseUrl;
    private final KeyCache keyCache;
    private final ExecutorService threadPool;
    private final Map<String, String> headers;

    public RTSPProxyThread(Socket clientSocket, String contentUrl, String licenseUrl, Map<String, String> headers) {
        this.clientSocket = clientSocket;
        this.contentRtspUrl = contentUrl;
        this.licenseUrl = licenseUrl;
        this.keyCache = KeyCacheFactory.getInstance();
        this.threadPool = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
        this.headers = headers;

        Util.debug(TAG, String.format("Client connected from %d", clientSocket.getPort()));
    }

    @Override
    public void run() {
        BufferedReader clientReader = null;
        BufferedOutputStream clientOut = null;
        BufferedInputStream originIn = null;
        BufferedOutputStream originOut = null;
        Socket originSocket = null;
        URI originUri = null;
        InetAddress originHostAddress = null;
        Map<Integer, DatagramSocket> datagramSocketsByChannelId = new HashMap<>();
        Map<Integer, ChannelEntry> channelEntriesByChannelId = new HashMap<>();
        Set<Integer> channelIds = new HashSet<>();
        boolean isRequestForTCP = false;
        int channelNum = 0;
        InetAddress localhost = null;
        KeyEntry keyEntry = null;

        try {
            clientReader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()), BUFFER_SIZE);
            clientOut = new BufferedOutputStream(clientSocket.getOutputStream(), BUFFER_SIZE);

            // Passed to OriginTCPThread at PLAY, together with the UDP sockets and client ports
            // gathered during SETUP.
            localhost = InetAddress.getByName("localhost");
            
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Request sent from the client to the origin
                    RTSPRequest request = RTSPRequest.unmarshal(clientReader);
                    Util.debug(TAG, "Request from client: " + request);
                    String path;

                    // The origin connection is opened only once, from the path of the first
                    // request. Later requests on this client connection reuse it, even if their
                    // paths differ.
                    if (originSocket == null) {
                        path = request.getUriObject().getPath();
                        // Returns the Location of a 302 reply to an HTTP request for this URL, and
                        // null for any other status.
                        originUri = resolveHttpRedirect(contentRtspUrl + path);
                        originHostAddress = InetAddress.getByName(originUri.getHost());
                        Util.debug(TAG, "Resolved origin host: " + originHostAddress.toString() + "Origin port:" + originUri.getPort());
                        int originPort = originUri.getPort();
                        originSocket = new Socket(originHostAddress, originPort);
                        originIn = new BufferedInputStream(originSocket.getInputStream(), BUFFER_SIZE);
                        originOut = new BufferedOutputStream(originSocket.getOutputStream(), BUFFER_SIZE);
                    }

                    // Must run before any marshal call, because marshal writes the translated URI
                    // into the request line. Without it the request line would read "null".
                    request.translateURIToOrigin(originHostAddress.getHostAddress(), originUri.getPort());

                    boolean isDescribe = "DESCRIBE".equals(request.getMethod());
                    if (isDescribe) {
                        path = request.getUriObject().getPath();
                        // Keys are cached per path, so a second DESCRIBE of the same asset skips
                        // acquireKey. keyEntry is kept across loop iterations because PLAY hands
                        // it to OriginTCPThread.
                        keyEntry = keyCache.get(path);
                        if (keyEntry == null) {
                            // key has not been loaded for this asset yet.
                            keyEntry = new KeyEntry();
                            keyEntry.setPath(path);
                            keyEntry.acquireKey(licenseUrl, headers);
                            addKeyToCache(keyEntry);
                        }
                        Util.debug(TAG, "Key entry: " + keyEntry.toString());
                    }

                    boolean isSetup = "SETUP".equals(request.getMethod());
                    // A SETUP without a Transport header does not take this branch. It falls
                    // through to the plain relay branch below.
                    if (isSetup && request.getHeaders().get("Transport") != null) {
                        // create UDP sockets to the client, tell the origin to send traffic over TCP,
                        // and tell the client we are sending traffic over UDP.
                        TransportSpec transportSpecFromClient = TransportSpec.unmarshal(request.getHeaders().get("Transport"));

                        Util.debug(TAG, "Transport from client: " + transportSpecFromClient.toString());

                        // Channel ids are allocated in pairs. The first SETUP gets 0 and 1, the
                        // second gets 2 and 3, and so on. They become the origin's interleaved
                        // channel numbers.
                        int dataChannelId = channelNum++;
                        int clientDataPort = transportSpecFromClient.clientDataPort;
                        ChannelEntry dataChannelEntry = new ChannelEntry(clientDataPort, ChannelEntry.ChannelType.DATA_CHANNEL);
                        channelEntriesByChannelId.put(dataChannelId, dataChannelEntry);

                        int controlChannelId = channelNum++;
                        int clientControlPort = transportSpecFromClient.clientControlPort;
                        ChannelEntry controlChannelEntry = new ChannelEntry(clientControlPort, ChannelEntry.ChannelType.CONTROL_CHANNEL);
                        channelEntriesByChannelId.put(controlChannelId, controlChannelEntry);

                        // Only control channel ids go into channelIds. At PLAY, one
                        // ClientTCPThread is started for each id in this set.
                        channelIds.add(controlChannelId);

                        Util.debug(TAG, "dataChannelId = " + dataChannelId);
                        Util.debug(TAG, "controlChannelId = " + controlChannelId);

                        DatagramSocket dataSocket = null;
                        DatagramSocket controlSocket = null;
                        boolean portNotAllocated = true;

                        // The control socket must sit on the port just above the data socket's
                        // ephemeral port. If that port is taken, the data socket is closed and a
                        // new pair is tried until one binds.
                        while (portNotAllocated) {
                            // data channel
                            dataSocket = new DatagramSocket();
                            int dataPort = dataSocket.getLocalPort();
                            int controlPort = dataPort + 1;

                            // control channel
                            try {
                                controlSocket = new DatagramSocket(controlPort);
                                portNotAllocated = false;
                            } catch (SocketException e) {
                                portNotAllocated = true;
                                dataSocket.close();
                            }
                                
                            if (!portNotAllocated) {
                                datagramSocketsByChannelId.put(dataChannelId, dataSocket);
                                datagramSocketsByChannelId.put(controlChannelId, controlSocket);
                                    
                                // data rides over TCP channel
                                TransportSpec transportSpecByProxy = new TransportSpec("TCP", dataChannelId, controlChannelId);
                                Util.debug(TAG, "Transport by proxy: " + transportSpecByProxy.toString());
                                // The origin is told to interleave on the two channel ids, e.g.
                                // "RTP/AVP/TCP;interleaved=0-1".
                                request.headers.put("Transport", transportSpecByProxy.marshal());
                                    
                                    
                                // Request sent from the client to the origin
                                originOut.write(request.marshal().getBytes(US_ASCII_CHARSET.name()));
                                Util.debug(TAG, "Request sent to origin: " + request.marshal());
                                originOut.flush();    
                                    
                                // read response from server and reply to client with actual UDP port
                                RTSPResponse response = RTSPResponse.unmarshal(originIn);
                                response.translateHeaderToClientRequestPath(request.getUri(), request.getTranslatedUri());
                                Util.debug(TAG, "Response from origin: " + response);
                                                                                                            
                                // The client receives its own Transport spec back, with
                                // server_port set to this proxy's UDP sockets, so its media
                                // exchange goes through the proxy.
                                transportSpecFromClient.serverDataPort = dataSocket.getLocalPort();
                                transportSpecFromClient.serverControlPort = controlSocket.getLocalPort();
                                    
                                response.headers.put("Transport", transportSpecFromClient.marshal());
                                Util.debug(TAG, "Transport to client: " + transportSpecFromClient.toString());
                                    
                                    
                                clientOut.write(response.marshal().getBytes(US_ASCII_CHARSET.name()));
                                Util.debug(TAG, "Response sent to client: " + response.marshal());
                                clientOut.flush();
                                // This continues the port-allocation loop, whose condition is now
                                // false, so control leaves it and the outer loop reads the next
                                // request.
                                continue;
                            }
                        }
                    } else if ("PLAY".equals(request.getMethod())) {
                        // got a play, write the request over to the origin and start
                        // up the threads to shovel packets back and forth.
                        originOut.write(request.marshal().getBytes(US_ASCII_CHARSET.name()));
                        Util.debug(TAG, "Request sent to origin: " + request.marshal());
                        originOut.flush();

                        // read response from server and send it to client.
                        RTSPResponse response = RTSPResponse.unmarshal(originIn);
                        response.translateHeaderToClientRequestPath(request.getUri(), request.getTranslatedUri());
                        Util.debug(TAG, "Response from origin: " + response);
                        // The PLAY response is relayed before the pump threads start. After this
                        // point they share originIn, originOut and clientOut.
                        clientOut.write(response.marshal().getBytes(US_ASCII_CHARSET.name()));
                        Util.debug(TAG, "Response sent to client: " + response.marshal());
                        clientOut.flush();

                        for (Integer channelId : channelIds) {
                            DatagramSocket clientSocket = datagramSocketsByChannelId.get(channelId);
                            ChannelEntry channelEntry = channelEntriesByChannelId.get(channelId);
                            if (clientSocket == null || channelEntry == null) {
                                Log.e(TAG, "Socket or port number to client not found for channelId " + channelId);
                                continue;
                            }
                            threadPool.execute(new ClientTCPThread(originOut, channelId, clientSocket));
                        }

                        // now that the client's socket(s) are open start up the listener threads to receive and
                        // forward packets from origin to client
                        threadPool.execute(new OriginTCPThread(originIn, clientOut, localhost, datagramSocketsByChannelId, channelEntriesByChannelId, keyEntry));
                        // From now on originIn belongs to OriginTCPThread, so this loop must not
                        // read origin responses itself. Later requests are only forwarded.
                        isRequestForTCP = true;
                    } else {
                        // got a request other than SETUP or PLAY write the
                        // request over to the origin and relay the origin's
                        // response to the client.
                        synchronized (originOut) {
                            originOut.write(request.marshal().getBytes(US_ASCII_CHARSET.name()));
                            Util.debug(TAG, "Request sent to origin: " + request.marshal());
                            originOut.flush();
                        }
                        if (!isRequestForTCP) {
                            // read response from server and send it to client.
                            RTSPResponse response = RTSPResponse.unmarshal(originIn);
                            response.translateHeaderToClientRequestPath(request.getUri(), request.getTranslatedUri());
                            Util.debug(TAG, "Response from origin: " + response);
                            clientOut.write(response.marshal().getBytes(US_ASCII_CHARSET.name()));
                            Util.debug(TAG, "Response sent to client: " + response.marshal());
                            clientOut.flush();
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error when communicating with the client or server: " + e.getMessage());
                    // Any I/O failure ends the session. The finally block then closes every socket
                    // and stops the pool.
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error when communicating with the client or server: " + e.getMessage());
        } finally {
            for (DatagramSocket socket : datagramSocketsByChannelId.values()) {
                Util.closeQuietly(socket);
            }
            datagramSocketsByChannelId.clear();
            channelEntriesByChannelId.clear();

            Util.closeQuietly(clientReader);
            Util.closeQuietly(clientOut);
            Util.closeQuietly(clientSocket);
            Util.closeQuietly(originIn);
            Util.closeQuietly(originOut);
            Util.closeQuietly(originSocket);

            // Shutdown waits at most 5 s for tasks to finish, then interrupts them and waits up to
            // 5 s more.
            try {
                threadPool.shutdown();
                if (!threadPool.awaitTermination(5, TimeUnit.SECONDS)) {
                    threadPool.shutdownNow();

                    if (!threadPool.awaitTermination(5, TimeUnit.SECONDS)) {
                        Log.e(TAG, "Thread pool didn't terminate");
                    }
                }
            } catch (InterruptedException e) {
                threadPool.shutdownNow();
                // Restores the interrupt flag that awaitTermination cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void addKeyToCache(KeyEntry keyEntry) {
        // A failed acquisition is not cached, so the next DESCRIBE of that path tries again.
        if (keyEntry.getKey() != null) {
            keyCache.put(keyEntry.getPath(), keyEntry);
        }
    }

    private static URI resolveHttpRedirect(String uri) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            return URI.create(connection.getHeaderField("Location"));
        } else {
            return null;
        }
    }

    /**
     * One client request line with its headers. No body is read.
     */
    private static final class RTSPRequest {
        private static final Pattern METHOD_REGEXP =
                Pattern.compile("(\\w+) (\\S+) RTSP/1.0", Pattern.CASE_INSENSITIVE);

        private static final Pattern HEADER_REGEXP =
                Pattern.compile("(\\S+): (.+)", Pattern.CASE_INSENSITIVE);

        private String method;
        private String uri;
        private String uriTranslated;

        private HashMap<String, String> headers = new HashMap<>();

        public static RTSPRequest unmarshal(BufferedReader reader) throws IOException {
            RTSPRequest request = new RTSPRequest();

            String line = reader.readLine();

            if (line == null) throw new SocketException("Endpoint disconnected");

            Matcher matcher = METHOD_REGEXP.matcher(line);
            if (!matcher.find()) throw new IOException("Invalid RTSP Request");

            request.method = matcher.group(1);
            request.uri = matcher.group(2);

            int headerCount = 0;

            // Headers end at any line of three characters or fewer, which includes the blank line.
            // At most 100 are stored, and a repeated name keeps its last value.
            while ((line = reader.readLine()) != null
                    && line.length() > 3
                    && headerCount++ < 100) {
                matcher = HEADER_REGEXP.matcher(line);
                if (matcher.find()) {
                    request.headers.put(matcher.group(1), matcher.group(2));
                }
            }

            // A stream that ends before the blank line counts as a disconnect, not as a short
            // request.
            if (line == null) throw new SocketException("Endpoint disconnected");

            return request;
        }

        public String getTranslatedUri() {
            return uriTranslated;
        }

        public String getUri() {
            return uri;
        }

        String getMethod() {
            return method;
        }

        URI getUriObject() {
            return URI.create(uri);
        }

        HashMap<String, String> getHeaders() {
            return headers;
        }

        /**
         * Keeps the client's path and query but points the URI at the origin's numeric address and
         * port.
         */
        public void translateURIToOrigin(String originHostName, int originPort) {
            URLFormatter urlFormatter = new URLFormatter();
            Uri uri = Uri.parse(this.uri);

            urlFormatter.setOriginAddress(originHostName)
                    .setOriginPort(originPort)
                    .setClientRequestPath(uri.getPath())
                    .setClientQuery(uri.getQuery());

            uriTranslated = urlFormatter.toString();
        }

        /**
         * Headers come out in HashMap order, not in the order they were received.
         */
        public String marshal() {
            StringBuilder data = new StringBuilder();
            data.append(method + " " + uriTranslated + " RTSP/1.0\r\n");
            for (String key : headers.keySet()) {
                data.append(key + ": " + headers.get(key) + "\r\n");
            }
            data.append("\r\n");
            return data.toString();
        }

        @Override
        public String toString() {
            return "RTSPRequest{" +
                    "method='" + method + '\'' +
                    ", uri='" + uri + '\'' +
                    ", headers=" + headers +
                    '}';
        }
    }

    static final class RTSPResponse {
        private static final Pattern RESPONSE_REGEXP =
                Pattern.compile("RTSP/1.0 (\\d+) (.+)", Pattern.CASE_INSENSITIVE);

        private static final Pattern HEADER_REGEXP =
                Pattern.compile("(\\S+): (.+)", Pattern.CASE_INSENSITIVE);

        private int status;
        private String message;
        private HashMap<String, String> headers = new HashMap<String, String>();
        private char[] content;
        private int contentLength;

        private RTSPResponse() {
        }

        /**
         * Parses one origin response: the status line, headers and an optional body. The same
         * header rules apply as for requests.
         */
        public static RTSPResponse unmarshal(BufferedInputStream reader) throws IOException {
            RTSPResponse response = new RTSPResponse();
            Matcher matcher;

            String line = readLine(reader);

            if (line == null) throw new SocketException("Endpoint disconnected");

            matcher = RESPONSE_REGEXP.matcher(line);
            if (!matcher.find()) throw new IOException("Invalid RTSP Response");

            response.status = Integer.parseInt(matcher.group(1));
            response.message = matcher.group(2);

            int headerCount = 0;

            while ((line = readLine(reader)) != null
                    && line.length() > 3
                    && headerCount++ < 100) {
                matcher = HEADER_REGEXP.matcher(line);

                if (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    response.headers.put(key, value);
                    if (key.equalsIgnoreCase("content-length")) {
                        // A non-numeric value throws NumberFormatException, which is not an
                        // IOException.
                        response.contentLength = Integer.parseInt(value);
                    }
                }
            }

            if (line == null) throw new SocketException("Endpoint disconnected");

            // A body is read only for a length between 1 byte and just under 1 GiB. Any other
            // length leaves content null, and marshal then writes no body.
            if (response.contentLength > 0 && response.contentLength < 1024 * 1024 * 1024) {
                response.content = readContent(reader, response.contentLength);
            }

            return response;
        }

        int getStatus() {
            return status;
        }

        String getMessage() {
            return message;
        }

        HashMap<String, String> getHeaders() {
            return headers;
        }

        char[] getContent() {
            return content;
        }

        int getContentLength() {
            return contentLength;
        }

        /**
         * Restores the client's own URI in Content-Base and RTP-Info, so the client never sees the
         * origin's address. Calling put on a key that already exists does not change the map's
         * structure, so the iteration stays valid.
         */
        public void translateHeaderToClientRequestPath(String clientRequestPath, String translatedPath) {
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String,String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    if (key.equalsIgnoreCase("content-base") || key.equalsIgnoreCase("rtp-info")) {
                        String header = headers.get(key);
                        header = header.replace(translatedPath, clientRequestPath);
                        headers.put(key, header);
                    }
                }
            }
        }

        public String marshal() {
            StringBuilder data = new StringBuilder();
            data.append("RTSP/1.0 " + status + " " + message + "\r\n");
            for (String key : headers.keySet()) {
                data.append(key + ": " + headers.get(key) + "\r\n");
            }
            if (content != null && contentLength > 0) {
                data.append("\r\n");
                data.append(content);
            } else
                data.append("\r\n");
            return data.toString();
        }

        @Override
        public String toString() {
            return "RTSPResponse{" +
                    "status=" + status +
                    ", message='" + message + '\'' +
                    ", headers=" + headers +
                    ", content=" + Arrays.toString(content) +
                    ", contentLength=" + contentLength +
                    '}';
        }

        /**
         * Reads one byte per char. The terminating CR, LF or end-of-stream value is kept at the
         * end of the returned string, so a blank line comes back as "\r" with length 1. The header
         * patterns' ".+" stops before that CR.
         */
        private static String readLine(BufferedInputStream in)
                throws IOException {
            StringBuilder output = new StringBuilder();

            int c;

            do {
                output.append((char) (c = in.read()));
            } while ((c != -1) && (c != '\r') && (c != '\n'));

            // After a CR, the next byte is consumed as its LF.
            if (c == '\r') in.read();

            return output.toString();
        }

        private static char[] readContent(BufferedInputStream in, int length)
                throws IOException {
            // The initial capacity is capped at BUFFER_SIZE. For example, a Content-Length of
            // 100000 starts at 16384 chars and grows as needed. If the stream ends early, fewer
            // than length chars are returned.
            CharArrayWriter buffer = new CharArrayWriter(Math.min(length, BUFFER_SIZE));
            int c;
            while (buffer.size() < length && (c = in.read()) != -1) {
                buffer.write(c);
            }
            return buffer.toCharArray();
        }

        private static void readChars(BufferedInputStream in, char[] buffer)
                throws IOException {
            int c;
            int count = 0;

            do {
                buffer[count++] = (char) (c = in.read());
            } while ((c != -1) && (count < buffer.length));
        }
    }

    /**
     * Parses and rebuilds a Transport header value. Only the lower transport, the port ranges and
     * the interleaved channel ids are carried, and any other parameter is dropped.
     */
    private static final class TransportSpec {
        private static final Pattern TRANSPORT_REGEXP =
                Pattern.compile("RTP/AVP(/(TCP|UDP))?;(\\S+)", Pattern.CASE_INSENSITIVE);
        private static final Pattern PORTS_REGEXP =
                Pattern.compile("(client|server)_port=(\\d+)(-(\\d+))?", Pattern.CASE_INSENSITIVE);

        private String protocol;
        private int clientDataPort;
        private int clientControlPort;
        private int serverDataPort;
        private int serverControlPort;
        private int dataChannelId;
        private int controlChannelId;

        private TransportSpec() {
        }

        public TransportSpec(String protocol, int dataChannelId, int controlChannelId) {
            this.protocol = protocol;
            this.dataChannelId = dataChannelId;
            this.controlChannelId = controlChannelId;
        }

        public static TransportSpec unmarshal(String line) throws IOException {
            TransportSpec spec = new TransportSpec();
            Matcher matcher = TRANSPORT_REGEXP.matcher(line);
            if (!matcher.find()) throw new IOException("Invalid RTSP Transport Specification");

            spec.protocol = matcher.group(2);

            // no lower transport given, default to UDP.
            if (spec.protocol == null) {
                spec.protocol = "UDP";
            }


            // Only client_port and server_port parameters are used. A single port fills the data
            // port, and a range "a-b" also fills the control port.
            for (String spc : matcher.group(3).split(";")) {
                matcher = PORTS_REGEXP.matcher(spc);
                if (!matcher.find()) continue;
                if (matcher.groupCount() > 1) {
                    String key = matcher.group(1);
                    if (key.equals("client")) {
                        spec.clientDataPort = Integer.parseInt(matcher.group(2));
                        if (matcher.group(4) != null) {
                            spec.clientControlPort = Integer.parseInt(matcher.group(4));
                        }
                    } else if (key.equals("server")) {
                        spec.serverDataPort = Integer.parseInt(matcher.group(2));
                        if (matcher.group(4) != null) {
                            spec.serverControlPort = Integer.parseInt(matcher.group(4));
                        }
                    }
                }
            }
            return spec;
        }

        public String marshal() {
            StringBuilder buffer = new StringBuilder();
            // The lower transport is always written explicitly, e.g. "RTP/AVP/UDP".
            buffer.append("RTP/AVP" + "/" + protocol);
            if ("UDP".equals(protocol)) {
                buffer.append(";unicast");
                // A port of zero counts as unset and is left out. For example, client ports
                // 5000-5001 with server ports 6000-6001 give
                // "RTP/AVP/UDP;unicast;client_port=5000-5001;server_port=6000-6001".
                if (clientDataPort != 0) {
                    buffer.append(";client_port=" + clientDataPort);
                    if (clientControlPort != 0) {
                        buffer.append("-" + clientControlPort);
                    }
                }
                if (serverDataPort != 0) {
                    buffer.append(";server_port=" + serverDataPort);
                    if (serverControlPort != 0) {
                        buffer.append("-" + serverControlPort);
                    }
                }
            } else if ("TCP".equals(protocol)) {
                buffer.append(";interleaved=" + dataChannelId + "-" + controlChannelId);
            }
            return buffer.toString();
        }

        @Override
        public String toString() {
            return "TransportSpec{" +
                    "protocol='" + protocol + '\'' +
                    ", clientDataPort=" + clientDataPort +
                    ", clientControlPort=" + clientControlPort +
                    ", serverDataPort=" + serverDataPort +
                    ", serverControlPort=" + serverControlPort +
                    ", dataChannelId = " + dataChannelId +
                    ", controlChannelId = " + controlChannelId +
                    '}';
        }
    }
}
