package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

/**
 * A request that the native layer wants posted to the DRM server. Creating it starts the
 * HttpRequester, which answers the native layer by request id.
 */
final class HttpRequestEvent {
	private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	final int requestId;
	final String postData;
	URL url;

	HttpRequestEvent(int requestId, String serverUrl, String postData) {
		this.requestId = requestId;
		this.postData = postData;
		try {
			url = new URL(serverUrl);
		} catch (MalformedURLException e) {
			JNI.getInstance().handleEvent(WVStatus.CantConnectToDrmServer.ordinal(), requestId,
					"Bad DRM server URL: " + serverUrl + " (hre)");
			return;
		}
		new HttpRequester(this).start();
	}

	/**
	 * A random string of length letters and digits.
	 */
	static String generateToken(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
		}
		return sb.toString();
	}
}
