// Stand-in for the DRM licence server that the library posts its licence requests to (the
// WVDRMServer setting): it listens on 127.0.0.1 and refuses every request with 403. It never sends
// a licence or a key.
package com.ralrivel.drm.server;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LicenseServer implements Closeable {
	private final HttpServer server;

	public LicenseServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				in.readAllBytes();
			}
			byte[] body = "License denied\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(403, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** The URL for the WVDRMServer setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
