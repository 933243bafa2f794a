package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVChunkedRandomAccessFile;
import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class LocalMediaServer extends LocalHostProxy {
	long r;
	RandomAccessFile file;
	WVChunkedRandomAccessFile chunkedFile;
	private Thread serverThread;

	public LocalMediaServer(DrmContext contextualSettings, String assetPath, long rangeStart) throws DrmException {
		super(contextualSettings, assetPath);
		try {
			String path;
			if (assetPath.startsWith("file://")) {
				path = assetPath.substring("file://".length());
			} else {
				path = assetPath;
			}
			file = new RandomAccessFile(path, "r");
		} catch (FileNotFoundException e) {
			throw new DrmException(WVStatus.FileNotPresent, e.getMessage());
		}
		this.r = rangeStart;
		// The serving thread starts only after file or chunkedFile and r are set, because its loop reads them.
		serverThread = new MediaServerThread(this, this);
		serverThread.start();
	}

	public LocalMediaServer(DrmContext contextualSettings, WVChunkedRandomAccessFile chunkedFile) throws DrmException {
		super(contextualSettings, "ChunkedRandomAccessFile");
		this.chunkedFile = chunkedFile;
		this.r = 0;
		serverThread = new MediaServerThread(this, this);
		serverThread.start();
	}

	/**
	 * Reads from the plain file if open, else the chunked file. With neither, it returns 0, not
	 * -1.
	 */
	static int readFile(LocalMediaServer server, byte[] buffer) throws IOException {
		if(server.file != null) {
			return server.file.read(buffer);
		}
		if(server.chunkedFile != null) {
			return server.chunkedFile.read(buffer);
		}
		return 0;
	}

	/**
	 * Builds the HTTP response header for a player request, or returns
	 * null when the request is not for this asset.
	 */
	static String buildResponseHeader(LocalMediaServer server, byte[] buffer, int count) throws IOException {
		String chunk = new String(buffer, 0, count);
		if(!(chunk.startsWith("GET") || chunk.startsWith("HEAD")) || !chunk.contains("/" + server.urlToken) || !chunk.contains("127.0.0.1")) {
			return null;
		}

		// A request containing "Close" ends the connection after the response.
		boolean connClose = chunk.contains("Close");

		// Set the range start/end default.
		long contentLength = server.getMediaSize();
		// When getMediaSize() gives 0, r from construction is used instead. If r is also 0, the file's
		// current length is used.
		if(contentLength == 0) {
			contentLength = server.r;
		}
		long totalLength = ContentLengths.fromFileSize(contentLength == 0 ? server.getFileLength() : contentLength);
		// The default range is the whole asset, inclusive. For example, a total of 1000 gives
		// 0-999.
		final long[] range = new long[] { 0, totalLength - 1 };

		// Check for a byte range in the request header.
		boolean streaming = LocalHostProxy.parseRangeHeader(chunk, range);
		// A start at or past the current file length reports OutOfRange, but a header is still built and
		// returned.
		if(range[0] < server.getFileLength()) {
			// exchange is end-exclusive: the request 100-199 becomes {100, 200}.
			long[] exchange = new long[] { range[0], range[1] + 1 };
			server.exchangeRange(exchange);
			server.seek(exchange[0]);
		} else {
			server.seek(server.getFileLength());
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("WVAssetPathKey", server.assetPath);
			params.put("WVIsEncryptedKey", server.encrypted);
			server.sendEvent(WVEvent.Playing, WVStatus.OutOfRange, null, params);
		}

		String responseHeader = streaming ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n";

		// Create the HTTP response header.
		if (Locale.getDefault().getLanguage().equals("en")) {
			Date d = new Date();
			responseHeader += "Date: " + d.toString() + "\r\n";
		}

		responseHeader += "Server: Localhost/1.0 (Android)\r\n";

		responseHeader += "Accept-Ranges: bytes\r\n";

		// The range is inclusive, so 0-999 gives Content-Length 1000.
		responseHeader += "Content-Length: " + (range[1] - range[0] + 1) + "\r\n";

		if (streaming) {
			responseHeader += "Content-Range: bytes " + range[0] + "-" + range[1]
					+ "/" + totalLength + "\r\n";
		}

		if(connClose) {
			responseHeader += "Connection: close\r\n";
		}

		// The blank line ends the header block, and body bytes follow directly.
		responseHeader += "Content-Type: video/mp4\r\n\r\n";

		return responseHeader;
	}

	private void seek(long offset) throws IOException {
		if(file != null) {
			file.seek(offset);
			return;
		}
		if(chunkedFile != null) {
			chunkedFile.seek(offset);
			return;
		}
	}

	static void rewind(LocalMediaServer server) throws IOException {
		server.seek(0L);
	}

	final long getFileLength() throws IOException {
		if(file != null) {
			return file.length();
		}
		if(chunkedFile != null) {
			return chunkedFile.length();
		}
		return 0;
	}

	@Override
	public final void setError(WVStatus status, String errMes) {
		super.setError(status, errMes);
		try {
			if(file != null) {
				file.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
