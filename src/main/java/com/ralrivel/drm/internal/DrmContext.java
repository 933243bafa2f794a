package com.ralrivel.drm.internal;

import android.content.Context;

import com.ralrivel.drmapi.android.WVEventListener;

/**
 * What the tasks of one initialization share: the listener, the Android context, the player
 * connection timeout and whether initialization has succeeded.
 */
public class DrmContext {
	private static boolean nativeLoaded = false;

	private final WVEventListener listener;
	private final Context context;
	// Negative means unset: the proxies then wait 5000 ms for the player.
	private volatile int socketTimeout = -1;
	private volatile boolean initialized = false;

	public DrmContext(WVEventListener listener, Context context) {
		ensureNativeLoaded();
		this.listener = listener;
		this.context = context;
	}

	public static synchronized void ensureNativeLoaded() {
		if (!nativeLoaded) {
			System.loadLibrary("drmjni");
			nativeLoaded = true;
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	void setInitialized(boolean value) {
		initialized = value;
	}

	public WVEventListener getListener() {
		return listener;
	}

	Context getContext() {
		return context;
	}

	/**
	 * @param ms how long a proxy waits for the player to connect
	 */
	public void setConnectionTimeout(int ms) {
		socketTimeout = ms;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
