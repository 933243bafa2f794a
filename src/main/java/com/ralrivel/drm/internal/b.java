package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.nio.ByteBuffer;

/**
 * Tasks which pass their work through the JNI bridge.
 */
public abstract class b extends v {

	private String a_3;
	
	
/* ****************************** *
 * Class constructors.            *
 * ****************************** */
	
	protected b(t contextualSettings) {
		super(contextualSettings);
	}
	

/* ****************************** *
 * Protected/private methods.     *
 * ****************************** */

	/**
	 * Passes the request to the native layer and keeps its message.
	 * @return The native status, or SystemCallError on a short reply.
	 */
	protected final WVStatus a(String method, s reqType) {
		String[] results = JNI.a().a(g(), hashCode(), method, reqType.ordinal(), h());
		// A native reply is read as [status code, message]. With fewer than two entries the call
		// counts as failed, and the last stored message is kept.
		if (results.length < 2) {
			return WVStatus.SystemCallError;
		}
		a_3 = results[1];
		// parseInt throws NumberFormatException if the first entry is not a decimal integer.
		return WVStatus.a(Integer.parseInt(results[0]));
	}

	/**
	 * @return The message of the last native reply.
	 */
	protected final String a() {
		return a_3;
	}

	protected final String[] a(ByteBuffer result, int position) {
		return JNI.a().a(g(), hashCode(), result, position);
	}

	protected final WVStatus b(String reqData, s reqType) {
		String[] results = JNI.a().a(g(), hashCode(), reqData, reqType.ordinal());
		if (results.length < 2) {
			return WVStatus.SystemCallError;
		}
		a_3 = results[1];
		return WVStatus.a(Integer.parseInt(results[0]));
	}
	
}
