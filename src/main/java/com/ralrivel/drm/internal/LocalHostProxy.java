/*
 * Base for a local HTTP endpoint that hands decrypted media to a player through a URL on
 * 127.0.0.1. The constructor binds a server socket and builds the URL from its port and a random
 * token. The protected fields and helpers (parseRangeHeader, exchangeRange, getMediaSize,
 * readDecrypted) are there for subclasses that serve the connections. isMediaPlayerProcess scans
 * the kernel TCP tables to see who is connected to the port. readDecrypted periodically runs an
 * integrity check, then decrypts through processBuffer in one shared direct buffer. Errors go
 * through setError, which sets stopped and failed so isActive turns false.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public abstract class LocalHostProxy extends NativeTask {
	protected String urlToken;
	protected String assetPath;
	private String url;
	
	protected boolean encrypted;

	protected ServerSocket serverSocket;

	/**
	 * One 64 KiB direct buffer is reused by every readDecrypted call, so calls on one proxy must
	 * not overlap.
	 */
	private ByteBuffer buffer;

	private long cachedMediaSize = 0;

	protected boolean pendingFlush = false;
	protected volatile boolean finished = false;
	protected volatile boolean running = false;
	protected boolean failed = false;
	protected boolean retryable = true;
	private long readCount = 0;
	/**
	 * Reads between integrity checks. After each check it doubles while below 159, so it goes 20,
	 * 40, 80, 160 and then stays.
	 */
	private long retryInterval = 20;
	private boolean stopped = false;
	protected boolean closed = false;
	protected long elapsedMs = 0;

	protected WVStatus status = WVStatus.OK;
	protected String errorMessage = "";

	public LocalHostProxy(DrmContext context, String path) throws DrmException {
		super(context);
		
		try {
			serverSocket = new ServerSocket();
			serverSocket.bind(null);
			// A negative context timeout falls back to 5000 ms. Zero passes through and makes
			// accept wait without limit.
			if (context.getSocketTimeout() >= 0) {
				serverSocket.setSoTimeout(context.getSocketTimeout());
			} else {
				serverSocket.setSoTimeout(5000);
			}
		} catch (IOException e) {
			String msg = "Server socket error. " + e.getMessage();
			throw new DrmException(WVStatus.SystemCallError, msg);
		}

		this.assetPath = path;
		urlToken = HttpRequestEvent.generateToken(20);
		HttpRequestEvent.generateToken(10);
		HttpRequestEvent.generateToken(10);
		
		url = "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + urlToken;
		buffer = ByteBuffer.allocateDirect(65536);
	}
	
	/**
	 * Parses a /proc/net/tcp line of a loopback connection on this proxy's port.
	 * Returns the peer port tagged with a flag for the side and owner, or -1.
	 */
	private int parseConnection(String line) {
		// Splitting on commas, colons and whitespace leaves an empty token 0 before the leading
		// spaces of a table row. Tokens 2 and 3 are then the local address and port, 4 and 5 the
		// remote ones, and 12 the owning uid.
		Pattern pattern = Pattern.compile("[,:\\s\\t]+");
		String[] tokens = pattern.split(line);
		
		int ret = -1;

		String laddr = tokens[2];
		String lport = tokens[3];
		String raddr = tokens[4];
		String rport = tokens[5];
		String uid_str = tokens[12];
		
		// Both ends must equal one of the two fixed address strings: the long form found in tcp6
		// rows or the short form found in tcp rows.
		if (laddr.compareToIgnoreCase("0000000000000000FFFF00000100007F")
		    != 0 && laddr.compareToIgnoreCase("0100007F")
		         != 0 ) {
			return ret;
		}

		if (raddr.compareToIgnoreCase("0000000000000000FFFF00000100007F")
		    != 0 && raddr.compareToIgnoreCase("0100007F")
		         != 0 ) {
			return ret;
		}

		String mediaServerUID = Integer.toString(1013);
		String rootUID = Integer.toString(0);
		String apkUID = Integer.toString(android.os.Process.myUid());
		// Table ports are uppercase hex, so comparisons ignore case against the lowercase output
		// of toHexString.
		String port = Integer.toHexString(serverSocket.getLocalPort());

		try {

		// A row whose remote port is the proxy port is the client side, and its local port is
		// returned. It is tagged 0x01000000 for mediaServerUID or 0x04000000 for uid 0. A row
		// whose local port is the proxy port is the proxy side, and the peer port is returned. It
		// is tagged 0x02000000 for this app's uid or 0x08000000 for uid 0. Example: client port
		// C350 owned by mediaServerUID gives 0x0100C350.
		if (rport.compareToIgnoreCase(port) == 0) {
			if (uid_str.compareToIgnoreCase(mediaServerUID) == 0) {
				ret = Integer.parseInt(lport, 16);
				ret |= 0x01000000;
			} else if (uid_str.compareToIgnoreCase(rootUID) == 0) {
				ret = Integer.parseInt(lport, 16);
				ret |= 0x04000000;
			}
		} else if (lport.compareToIgnoreCase(port) == 0) {
			if (uid_str.compareToIgnoreCase(apkUID) == 0) {
				ret = Integer.parseInt(rport, 16);
				ret |= 0x02000000;
			} else if (uid_str.compareToIgnoreCase(rootUID) == 0) {
				ret = Integer.parseInt(rport, 16);
				ret |= 0x08000000;
			}
		}

		} catch (NumberFormatException e) {
			ret = -1;
		}

		return ret;
	}


	/**
	 * Reads the start and optional end of a "Range: bytes=" header that ends in CR. The end
	 * replaces range[1] only when it lies strictly between the start and the incoming range[1], so
	 * callers preset range[1] as an upper bound. Example: "Range: bytes=100-199\r" with {0, 1000}
	 * gives {100, 199}. Without the header the method returns false and range is untouched.
	 */
	protected static boolean parseRangeHeader(String s, long[] range) {
		boolean ret = false;
		int s2;
		int i1;
		
		if ( (s2 = s.indexOf("Range: bytes=") ) == -1) {
			ret = false;
		} else {
			s2 += 13;
			i1 = s.indexOf('-', s2);
			int s3 = s.indexOf(0x0d, s2);

			if (i1 != -1) {
				range[0] =
				     Long.parseLong(
				          s.substring(s2, i1) );
				if ( (i1 + 1) < s3) {
					long value = Long.parseLong(s.substring(i1 + 1, s3));
					if (range[0] < value && value < range[1]) {
						range[1] = value;
					}
				}
			} else {
				range[0] = Long.parseLong(s.substring(s2, s3));
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * Logic to convert an operation code of a task to an event.
	 */
	@Override
	protected final WVEvent toEvent(RequestType what, WVStatus val) {
		WVEvent e;
		if (val == WVStatus.OK) {
			e = WVEvent.Playing;
		} else {
			e = WVEvent.PlayFailed;
		}

		return e;
	}

	/**
	 * Clearing running and setting stopped makes isActive false. Only AlreadyPlaying also clears
	 * retryable.
	 */
	public void setError(WVStatus val, String message) {
		stopped = true;
		failed = true;
		if (val == WVStatus.AlreadyPlaying)
			retryable = false;
		running = false;
		status = val;
		errorMessage = message;
	}

	@Override
	public final void setEncrypted(boolean encrypt) {
		encrypted = encrypt;
	}

	/**
	 * Splits start and end into four 32-bit words, high word first, and native method a rewrites
	 * them in place. Each pair is then rebuilt with its first word as the high half; masking keeps
	 * a set sign bit in the low word from subtracting. Example: 0x100000005 travels as words 1 and
	 * 5.
	 */
	protected final void exchangeRange(long[] range) {
		int lo, hi, buf[] = new int[4];
		buf[0] = (int)((range[0]>>32) & 0xffffffffL);
		buf[1] = (int)(range[0] & 0xffffffffL);
		buf[2] = (int)((range[1]>>32) & 0xffffffffL);
		buf[3] = (int)(range[1] & 0xffffffffL);

		JNI.getInstance().a(getNativeContext(), hashCode(), buf);
		lo = buf[0];
		hi = buf[1];
		range[0] = (hi & 0xffffffffL) + ((lo & 0xffffffffL) << 32); 

		lo = buf[2];
		hi = buf[3];
		range[1] = (hi & 0xffffffffL) + ((lo & 0xffffffffL) << 32); 
	}

	/**
	 * Checks that the loopback peer of this proxy belongs to the media server or root.
	 */
	protected final boolean isMediaPlayerProcess() {
		int lport;
		String[] path = { "/proc/net/tcp", "/proc/net/tcp6" };
		List<Integer> lports = new ArrayList<Integer>();
		List<Integer> rports = new ArrayList<Integer>();
		List<Integer> rootlports = new ArrayList<Integer>();
		List<Integer> rootrports = new ArrayList<Integer>();

		{
			String msg = "LocalHostProxy: mediaPlayerProcessCheck: "
				+ "Pid: " + android.os.Process.myPid()
				+ ", Uid: " + android.os.Process.myUid()
				+ ", port: " + Integer.toHexString(serverSocket.getLocalPort())
				;
		}

		// Both the IPv4 and IPv6 tables are read. A missing or unreadable file is logged and
		// skipped, and the check uses whatever rows were read.
		for (int i = 0; i < 2; i++) {
			try {
				RandomAccessFile file = new RandomAccessFile(path[i], "r");
				String line;
	
				while ((line = file.readLine()) != null) {
					{
						String msg = "LocalHostProxy: mediaPlayerProcessCheck: "
							+ "line: \n" + line;
					}
					lport = parseConnection(line);
					if (lport < 0)
						continue;
					// The top byte holds the tag from parseConnection and XOR strips it, so each
					// list holds bare ports.
					switch (lport & 0xff000000) {
					case 0x01000000 :
						lports.add(lport ^ 0x01000000);
						break;
					case 0x02000000 :
						rports.add(lport ^ 0x02000000);
						break;
					case 0x04000000 :
						rootlports.add(lport ^ 0x04000000);
						break;
					case 0x08000000 :
						rootrports.add(lport ^ 0x08000000);
						break;
					default :
						break;
					}
				}

				file.close();
			} catch (FileNotFoundException e) {
				Logger.error(this.getClass().getName() + ": " + e.getMessage());
			} catch (IOException e) {
				Logger.error(this.getClass().getName() + ": " + e.getMessage());
			}
		}

		// A match needs one port seen from both ends. Accepted pairs are a mediaServerUID client
		// with a proxy-side row owned by this app or root, and a root client with a proxy-side row
		// owned by this app. Two root-owned rows never match.
		for (Integer l : lports) {
			for (Integer r : rports) {
				{
					String msg = ("mediaServerPorts: "
						+ "local: " + Integer.toHexString(l)
						+ ", remote: " + Integer.toHexString(r));
				}
				if (l != -1 && l.compareTo(r) == 0) {
					return true;
				}
			}
			for (Integer r : rootrports) {
				{
					String msg = ("mediaServerPorts: "
						+ "local: " + Integer.toHexString(l)
						+ ", root remote: " + Integer.toHexString(r));
				}
				if (l != -1 && l.compareTo(r) == 0) {
					return true;
				}
			}
		}

		for (Integer r : rports) {
			for (Integer l : rootlports) {
				{
					String msg = ("mediaServerPorts: "
						+ "root local: " + Integer.toHexString(l)
						+ ", remote: " + Integer.toHexString(r));
				}
				if (r != -1 && r.compareTo(l) == 0) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The key-received hook marks the session finished.
	 */
	@Override
	protected final void signalResponse() {
		finished = true;
	}

	protected final long getMediaSize() {
		long val = cachedMediaSize;
		// Zero means not fetched yet, so a size of 0 is requested again on every call.
		if (val == 0) {
			int b[] = new int[2];
			b[0] = b[1] = 0;
			JNI.getInstance().b(getNativeContext(), hashCode(), b);
			// Native method b fills the high word, then the low word. The low word is masked so
			// its sign bit adds instead of subtracting; for example {1, -1} gives 0x1FFFFFFFF.
			val = ((long)b[0] << 32) + (b[1] & 0xffffffffL);
			cachedMediaSize = val;
		}

		return val;
	}
	
	protected final int readDecrypted(byte[] bytes, int len) {
		// An integrity check runs once every retryInterval plus two reads. ContentLengths.compute
		// answers a random nonce, and the answer must pass four tests. It must be nonzero. Bits 8
		// to 13 must leave 1 when divided by 5. The top and bottom bytes must equal the two
		// running sums below. Each failing test calls setError with TamperDetected, and the method
		// then goes on with the read.
		if (readCount++ > retryInterval) {
			new ContentLengths();
			try {
				int n = (new Random()).nextInt();
				int rn = ContentLengths.compute(n);

				if (rn == 0) {
					String errMsg = "serror (21)";
					setError(WVStatus.TamperDetected, errMsg);
				}

				int chk = (rn & 0x3f00) >>> 8;
				if (chk % 5 != 1) {
					String errMsg = "serror (25)";
					setError(WVStatus.TamperDetected, errMsg);
				}

				// Running sums (mod 255) over the nonce bytes, the check value and 0x7b
				int[] data = {
					(n >>> 8) & 0xff,
					(n >>> 16) & 0xff,
					n & 0xff,
					(n >>> 24) & 0xff,
					chk & 0xff,
					0x7b
				};
				int sum1 = 0;
				int sum2 = 0;
				// Example: nonce 0 with check value 1 gives data {0,0,0,0,1,123}. sum1 ends at 124
				// and sum2 at 1 + 124 = 125, so the top byte must be 124 and the low byte 125.
				for (int i = 0; i < data.length; i++) {
					sum1 = (sum1 + data[i]) % 255;
					sum2 = (sum2 + sum1) % 255;
				}

				if ( ((rn & 0xff000000) >>> 24) != sum1 ) {
					String errMsg = "serror (26)";
					setError(WVStatus.TamperDetected, errMsg);
				}
				if ( (rn & 0x000000ff) != sum2 ) {
					String errMsg = "serror (27)";
					setError(WVStatus.TamperDetected, errMsg);
				}
			} catch (Exception e) {
				{
					String msg =
						this.getClass().getName() + ", "
						+ e.getMessage();
				}
				String errMsg = "serror (22): " + e.getMessage();
				setError(WVStatus.TamperDetected, errMsg);
			}
			if (retryInterval < 159) {
				retryInterval = retryInterval * 2;
			}
			readCount = 0;
		}
		((Buffer) buffer).rewind();
		((Buffer) buffer).limit(buffer.capacity());
		if (len < 0)
			return -1;
		if (len > bytes.length) {
			len = bytes.length;
		}
		if (len > buffer.remaining()) {
			len = buffer.remaining();
		}
		buffer.put(bytes, 0, len);
		// The result is read as a parse code, a byte count and a message. With fewer than three
		// entries the method returns -1.
		String[] result = processBuffer(buffer, len);

		if (result.length < 3)
			return -1;
		int parseResult = Integer.parseInt(result[0]);
		int bytesRead = Integer.parseInt(result[1]);
		String errorMessage = result[2];
		
		{
			String msg = "decrypt: parseResult: " + parseResult
				+ ", bytes: " + bytesRead;
		}
		// Codes 0 and 1 mean decrypted output is ready. Code 7 sets pendingFlush and code 16
		// returns the native count, neither copying anything. Other listed codes go to setError
		// with a status, and unlisted codes are only logged. In every non-ready case bytes is not
		// touched.
		if (parseResult != 0 && parseResult != 1) {
			WVStatus status;
			switch (parseResult) {
				case 2:
					status = WVStatus.BadMedia;
					errorMessage = "Unsupported file format (lhp:d)";
					setError(status, errorMessage);
				break;
				
				case 3:
					status = WVStatus.BadMedia;
					errorMessage = "Unsupported data format (lhp:d)";
					setError(status, errorMessage);
				break;
		
				case 4:
					status = WVStatus.BadMedia;
					errorMessage = "Decode error (lhp:d)";
					setError(status, errorMessage);
				break;
		
				case 5:
					status = WVStatus.TamperDetected;
					errorMessage = "serror (23) (lhp:d)";
					setError(status, errorMessage);
				break;
		
				case 7:
					pendingFlush = true;
					return bytesRead;
		
				case 8:
					status = WVStatus.OutOfMemoryError;
					errorMessage = "Unable to reserve bytes (lhp:d)";
					setError(status, errorMessage);
				break;

				case 9:
					status = WVStatus.OutOfMemoryError;
					errorMessage = "Write error (lhp:d)";
					setError(status, errorMessage);
				break;

				case 16:
					return bytesRead;

				// Codes 100 and 102 to 104 keep the message from native code instead of a fixed
				// text.
				case 100:
					status = WVStatus.LicenseExpired;
					setError(status, errorMessage);
				break;

				case 101:
					errorMessage = "serror (24) (lhp:d)";
					status = WVStatus.ClockTamperDetected;
					setError(status, errorMessage);
				break;

				case 106:
					status = WVStatus.AlreadyPlaying;
					errorMessage = "Another playback command has been requested";
					setError(status, errorMessage);
				break;

				case 102:
				case 103:
				case 104:
					status = WVStatus.HeartbeatError;
					setError(status, errorMessage);
				break;

				default:
					{
						Logger.error("decrypt returned error: "
								+ parseResult
								+ " (lhp:d)");
					}
				break;
			}
		} else {
			// Decrypted output is copied over the start of bytes. A count outside 0 to the buffer
			// capacity is logged and returned as 0.
			if (bytesRead <= buffer.capacity()
			    && bytesRead >= 0
			) {
				((Buffer) buffer).rewind();
				((Buffer) buffer).limit(bytesRead);
				buffer.get(bytes, 0, bytesRead);
			} else {
				{
					String msg = "decrypt error: " + bytesRead
						+ " (lhp:d)";
					Logger.error(msg);
				}
				((Buffer) buffer).rewind();
				((Buffer) buffer).limit(0);
				bytesRead = 0;
			}
			// Within this class, only a ready parse code clears pendingFlush.
			pendingFlush = false;
		}
		return bytesRead;
	}

	/**
	 * Unlike setError, this leaves failed, status and retryable alone. It only marks the proxy
	 * stopped and reports Stopped with the path and the encryption flag.
	 */
	public final void notifyStopped(WVStatus statusCode, String message) {
		stopped = true;

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("WVAssetPathKey", assetPath);
		map.put("WVIsEncryptedKey", encrypted);

		sendEvent(WVEvent.Stopped, statusCode, message, map);
	}
	
	public final String getUrl() {
		return url;
	}

	/**
	 * The proxy counts as active until it is stopped or closed, or until elapsedMs goes past
	 * 10000.
	 */
	public final boolean isActive() {
		if (stopped == false
		    && closed == false
		    && elapsedMs <= 10000
		) {
			return true;
		} else {
			return false;
		}
	}
}
