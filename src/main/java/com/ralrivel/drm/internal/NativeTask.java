package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.nio.ByteBuffer;

/**
 * Tasks which pass their work through the JNI bridge.
 */
public abstract class NativeTask extends BaseInitializer {

	private String responseMessage;
	
	
/* ****************************** *
 * Class constructors.            *
 * ****************************** */
	
	protected NativeTask(DrmContext contextualSettings) {
		super(contextualSettings);
	}
	

/* ****************************** *
 * Protected/private methods.     *
 * ****************************** */

	/**
	 * Passes the request to the native layer and keeps its message.
	 * @return The native status, or SystemCallError on a short reply.
	 */
	protected final WVStatus sendRequest(String method, RequestType reqType) {
		String[] results = JNI.getInstance().a(getNativeContext(), hashCode(), method, reqType.ordinal(), isNetworkAvailable());
		// A native reply is read as [status code, message]. With fewer than two entries the call
		// counts as failed, and the last stored message is kept.
		if (results.length < 2) {
			return WVStatus.SystemCallError;
		}
		responseMessage = results[1];
		// parseInt throws NumberFormatException if the first entry is not a decimal integer.
		return WVStatus.fromCode(Integer.parseInt(results[0]));
	}

	/**
	 * @return The message of the last native reply.
	 */
	protected final String getResponseMessage() {
		return responseMessage;
	}

	protected final String[] processBuffer(ByteBuffer result, int position) {
		return JNI.getInstance().a(getNativeContext(), hashCode(), result, position);
	}

	protected final WVStatus sendCommand(String reqData, RequestType reqType) {
		String[] results = JNI.getInstance().a(getNativeContext(), hashCode(), reqData, reqType.ordinal());
		if (results.length < 2) {
			return WVStatus.SystemCallError;
		}
		responseMessage = results[1];
		return WVStatus.fromCode(Integer.parseInt(results[0]));
	}
	
}
