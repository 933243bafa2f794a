package com.ralrivel.drmapi.android;

import java.io.IOException;

/**
 * Media stored in pieces that the application puts together, served by play(WVChunkedRandomAccessFile).
 */
public interface WVChunkedRandomAccessFile {
	/**
	 * Reads from the current position into buffer; -1 at the end.
	 */
	int read(byte[] buffer) throws IOException;

	void seek(long position) throws IOException;

	long length() throws IOException;
}
