package com.ralrivel.drm.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVEventListener;
import com.ralrivel.drmapi.android.WVStatus;

import java.util.HashMap;

/**
 * A unit of library work, run on its own thread or on the caller's. The native layer finds a
 * running task by its native context and hash code (TaskRegistry) and reports to it.
 */
public abstract class BaseInitializer extends Thread {
	// The native session of this process, taken on first use and released by TerminateTask.
	private static int sessionKey = 0;

	protected final DrmContext drmContext;

	protected BaseInitializer(DrmContext context) {
		drmContext = context;
	}

	static synchronized int getSessionKey() {
		if (sessionKey == 0) {
			sessionKey = JNI.getInstance().b();
		}
		return sessionKey;
	}

	static synchronized void releaseSessionKey() {
		if (sessionKey != 0) {
			JNI.getInstance().a(sessionKey);
			sessionKey = 0;
		}
	}

	/**
	 * The event that a native report of this request type and status becomes.
	 */
	protected abstract WVEvent toEvent(RequestType what, WVStatus val);

	/**
	 * Called when the native layer has the answer to this task's request.
	 */
	protected void signalResponse() {
	}

	/**
	 * Told by the native layer whether the asset of this task is encrypted.
	 */
	public void setEncrypted(boolean encrypted) {
	}

	protected final int getNativeContext() {
		return getSessionKey();
	}

	protected final boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) drmContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Sends the event to the listener, with the status under WVStatusKey and the message, if any,
	 * under WVErrorKey added to params (a new map when params is null).
	 */
	protected final void sendEvent(WVEvent event, WVStatus status, String message, HashMap<String, Object> params) {
		HashMap<String, Object> map = params != null ? params : new HashMap<String, Object>();
		map.put("WVStatusKey", status);
		if (message != null) {
			map.put("WVErrorKey", message);
		}
		WVEventListener listener = drmContext.getListener();
		if (listener != null) {
			listener.onEvent(event, map);
		}
	}
}
