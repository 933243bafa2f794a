// Stand-in for the licence renewal server that a material's DRM config names (its renewal URL). It
// listens on 127.0.0.1 and refuses every request with 401 Unauthorized: it never grants or signs a
// licence.
package licenceserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LicenceServer implements Closeable {
    private final ServerSocket serverSocket;

    public LicenceServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "licence-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The renewal URL to give a material. */
    public String getUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/renew";
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                int contentLength = 0;
                for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        contentLength = Integer.parseInt(line.substring(15).trim());
                    }
                }
                for (int i = 0; i < contentLength && reader.read() >= 0; i++) {
                    // The request body is read and dropped.
                }
                byte[] body = "refused".getBytes(StandardCharsets.ISO_8859_1);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 401 Unauthorized\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // A dropped connection or the server being closed ends this request only.
            }
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
