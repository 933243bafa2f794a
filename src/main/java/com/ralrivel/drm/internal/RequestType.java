package com.ralrivel.drm.internal;

/**
 * What a native request is for. The native layer gets and reports these by ordinal.
 */
public enum RequestType {
	Play,
	RequestLicense;

	/**
	 * A code that is no request type (the native layer's reports of queries) gives null.
	 */
	public static RequestType fromCode(int code) {
		RequestType[] all = values();
		if (code < 0 || code >= all.length) {
			return null;
		}
		return all[code];
	}
}
