package com.ralrivel.drm.internal;

import android.util.Log;

final class Logger {
	private static final String TAG = "DrmClient";

	private Logger() {}

	static void error(String message) {
		Log.e(TAG, message);
	}

	static void debug(String message) {
		Log.d(TAG, message);
	}
}
