package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

final class MediaServerThread extends Thread {
	private LocalMediaServer b;
	private BaseInitializer session;

	MediaServerThread(LocalMediaServer server, BaseInitializer session) {
		this.b = server;
		this.session = session;
	}

	@Override
	public final void run() {
		int connectCount = 0;
		// Set once a player connection has been accepted.
		boolean connected = false;
		// running keeps both loops running. finished starts false for each run.
		b.running = true;
		b.finished = false;
		TaskRegistry.getInstance().register(session);

		// A non-OK Play status is reported, but accepting still begins.
		WVStatus status = b.sendRequest(b.assetPath, RequestType.Play);
		if(status != WVStatus.OK)
			b.setError(status, b.getResponseMessage());

		while(b.running) {

			Socket socket = null;

			try {
				// Wait here for a connection from the client player.
				socket = b.serverSocket.accept();
				InputStream inStream = socket.getInputStream();
				OutputStream outStream = socket.getOutputStream();

				// Further accepts time out after five seconds.
				b.serverSocket.setSoTimeout(5000);

				int count;
				final byte[] buffer = new byte[65536];

				b.closed = false;
				connected = true;
				b.elapsedMs = 0L;
				boolean checkTamper = !b.isMediaPlayerProcess();
				int tamperCount = checkTamper ? 1 : 0;

				// Start from buffer 0.
				LocalMediaServer.rewind(b);

				// Make sure there is readable data in the file.
				count = LocalMediaServer.readFile(b, buffer);
		        if(count > 0) {
		        	b.readDecrypted(buffer, count);
		        }
				// Set once a response header has been sent.
				int secondCount = 0;
				int idleCount = 0;
		        // Each pass reads at most one request, then sends at most one buffer of data.
		        while(b.running) {
					if(checkTamper) {
                        checkTamper = !b.isMediaPlayerProcess();
                        // tamperCount starts at 1, so TamperDetected is first reported on the
                        // sixth failing check, then on every later failing pass.
                        if(checkTamper && tamperCount++ > 5)
                            b.setError(WVStatus.TamperDetected, "serror (42)");
                    }
					if (inStream.available() > 0) {
						count = inStream.read(buffer);
						if(count == -1) {
							break;
						} else if(count > 0) {
							String responseHeader = LocalMediaServer.buildResponseHeader(b, buffer, count);
							if(responseHeader != null) {
								outStream.write(responseHeader.getBytes(), 0, responseHeader.length());

								secondCount = 1;
							}
						}
					}
					if(secondCount > 0) {
						if(b.pendingFlush) {
							if(b.finished) {
								count = b.readDecrypted(buffer, 0);
							} else {
								count = 0;
							}
						} else {
							count = LocalMediaServer.readFile(b, buffer);
							// A negative count means end of file. The stream closes once the file
							// reaches getMediaSize(), or r when that is 0. Otherwise the loop keeps polling.
							if(count >= 0) {
								count = b.readDecrypted(buffer, count);
							} else {
								long expectedLength = b.getMediaSize();
								if(expectedLength <= 0L) {
									if(b.getFileLength() >= b.r) {
										b.closed = true;
										outStream.close();
										secondCount = 0;
									}
								} else if(b.getFileLength() >= expectedLength) {
									b.closed = true;
									outStream.close();
									secondCount = 0;
								}
								count = 0;
							}
						}
						if(count > 0) {
							outStream.write(buffer, 0, count);
						}
					} else if(++idleCount > 50) {
						throw new IOException("mediaserver HTTP request timeout");
					}
					try {
						// connectCount grows only while finished is false and is shared across
						// connections. After 200 slow passes, polling drops to 10 ms.
						if (b.finished || ++connectCount >= 200) {
							Thread.sleep(10);
						} else {
							Thread.sleep(200);
						}
					} catch (InterruptedException e) {
					}
		        }
				inStream.close();
				outStream.close();
			} catch(SocketTimeoutException e) {
				b.elapsedMs += 5000L;
				// Only a timeout before any player connected is reported. Later timeouts just
				// count into elapsedMs.
				if(!connected) {
					b.setError(WVStatus.LostConnection, "Mediaplayer initial connection timeout");
				}
			} catch (IOException e) {
			}

			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Logger.debug(MediaServerThread.class.getName() + ": " + e.getMessage());
				}
			}
		}

		if(b.retryable) {
			b.sendCommand(b.assetPath, RequestType.Play);
		}
		if(b.failed) {
			b.failed = false;
			b.notifyStopped(b.status, b.errorMessage);
		}

		TaskRegistry.getInstance().unregister(session);
	}
}
