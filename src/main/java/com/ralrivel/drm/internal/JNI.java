/*
 * Single Java gateway to a native library. Each public wrapper forwards its arguments by position
 * to a private native method and returns the result unchanged. Native code calls back into
 * keyReceivedCallback, reportEventCallback and httpRequestCallback. The first two find their task
 * in TaskRegistry by context id and task hash, so the task must be registered before native work
 * for it reports back, as MediaServerThread does before its first request.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class JNI {
	
	private static JNI instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static JNI getInstance() {
		if ( instance == null ) {
			instance = new JNI();
		}
		return instance;
	}
	
	private JNI(){};
	
	private native void gms(int sessionHandle, int contentID, int[] status );
	
	private native int gn(int sessionHandle, int contentID);
	
	private native int rl(int sessionHandle, int contentID, long durStart, long durTotal, long durRem);
	
	private native int ra(int sessionHandle, int contentID, String assetPath);
	
	private native int qa(int sessionHandle, int contentID, String assetPath, long purDurTtl, long purDurRem, long playDurRem);
	
	private native int sr(int sessionHandle, int contentID, int[] sessions);

	private native int hhr(int sessionHandle, String response);
	
	private native int ss(String name);
	
	private native void rsid(int cachedLicenseAsset);
	
	private native String[] cs(int deviceID, int sessionHandle, String uri, int requestType);
	
	private native String[] os(int deviceID, int sessionHandle, String url, int certificate, boolean addLease);
	
	private native String[] d(int deviceID, int sessionHandle, ByteBuffer buf, int offset);
	
	/**
	 * Arguments are matched by position only: updateCredentials passes agent into provider,
	 * accountId into keyID and so on, so both lists must keep the same order.
	 */
	private native String[] uc(int deviceID, String provider, String keyID, String signature, String message, String wrappedKey, String iv, int requestType, String RID, String url, String encryptedMessage, String keyWrapIV, String keyEncreyptionKey, String cert);

	private native int gsid();

	private native int qas(int sessionID, int lastDRMResult);

	private native int ua(int sessionID, int lastDRMResult, String assetPath);

	private native void da(String assetPath);

	private native String sr();

	private native String[] qras(int sessionID, int lastDRMResult);

	private native String[] qra(int sessionID, int lastDRMResult, String assetPath);
	
	private native void hhe(int sessionHandle, int contentID, String eventResponse);

	private native boolean ir();

	/**
	 * Wakes the waiting task when native code reports a key; an unknown context and hash pair is
	 * only logged.
	 */
	public void keyReceivedCallback(int contextId, int taskHash) {
		BaseInitializer task = TaskRegistry.getInstance().lookup(contextId, taskHash);
		if ( task != null ) {
			task.signalResponse();
		} else {
			Logger.error("No task associated with event " + contextId + "-" + taskHash + " (hd:krc)");
			TaskRegistry.getInstance().toString();
		}
	}

	/**
	 * Builds event parameters from native flags: duration keys only when hasDurations, id and
	 * encryption keys only when hasAssetIds, and the license type only when it is 1 to 3.
	 * assetPath must be non-null, and an empty one adds no path keys.
	 */
	public void reportEventCallback(int contextId, int taskHash, int requestType, int statusCode, String assetPath, boolean isEncrypted, int licenseType, boolean hasAssetIds, long systemId, long assetId, long keyId, boolean hasDurations, long unusedDuration, long purchaseDurationRemaining, long licenseDurationRemaining, long playbackElapsedTime, String details) {
		BaseInitializer task = TaskRegistry.getInstance().lookup(contextId, taskHash);
		if ( task == null ) {
			Logger.error("No task associated with event " + requestType + "-" + statusCode + "-" + contextId + "-" + taskHash + ", " + details + " (hd:rec)");
			TaskRegistry.getInstance().toString();
			return;
		}
		RequestType type = RequestType.fromCode(requestType);
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (hasDurations) {
			params.put("WVLicenseDurationRemainingKey", licenseDurationRemaining);
			params.put("WVPurchaseDurationRemainingKey", purchaseDurationRemaining);
			params.put("WVPlaybackElapsedTimeKey", playbackElapsedTime);
		}
		if (hasAssetIds) {
			params.put("WVSystemIDKey", systemId);
			params.put("WVAssetIDKey", assetId);
			params.put("WVKeyIDKey", keyId);
			params.put("WVIsEncryptedKey", isEncrypted);
		}
		if ( assetPath.length() > 0 ) {
			params.put("WVAssetPathKey", assetPath);
			// Any path beginning with http, https included, counts as type 2; a local path such as
			// /sdcard/a.wvm counts as 1.
			params.put("WVAssetTypeKey", assetPath.startsWith("http") ? 2 : 1);
		}
		
		if ( licenseType > 0 && licenseType <= 3 ) {
			params.put("WVLicenseTypeKey" , licenseType);
		}
		// Set from isEncrypted even when hasAssetIds is false and the map leaves out
		// WVIsEncryptedKey.
		task.setEncrypted(isEncrypted);
		WVStatus status =  WVStatus.fromCode(statusCode);
		// toEvent picks the event from the request type and status, then the task delivers it with
		// the details and map.
		task.sendEvent(task.toEvent(type, status), status, details, params);
	}

	/**
	 * Used by NativeTask.sendCommand, which passes the request type's ordinal as reqType.
	 */
	public final String[] a(int deviceID, int sessionHandle, String uri, int reqType) {
		return cs(deviceID, sessionHandle, uri, reqType);
	}
	
	/**
	 * Used by NativeTask.sendRequest with isNetworkAvailable() as addLease; requestType lands in
	 * the native parameter named certificate.
	 */
	public final String[] a(int deviceID, int sessionHandle, String url, int requestType, boolean addLease) {
		return os(deviceID, sessionHandle, url, requestType, addLease);
	}
	
	/**
	 * Used by processBuffer, whose position argument arrives here as bufferSize and reaches d as
	 * offset.
	 */
	public final String[] a(int deviceID, int sessionHandle, ByteBuffer buf, int bufferSize) {
		return d(deviceID, sessionHandle, buf, bufferSize);
	}
	
	public final String[] updateCredentials(int deviceID, String agent, String accountId, String streamId, String initData, String iv, String session, int reqType, String dataKey, String dataIV, String renewalServerURL, String rawData, String wrappedData, String provider) {
		return uc(deviceID, agent, accountId, streamId, initData, iv, session, reqType, dataKey, dataIV, renewalServerURL, rawData, wrappedData, provider);
	}

	public final int getHeaderResult(int sessionHandle, String response) {
		return hhr(sessionHandle, response);
	}

	public final boolean isRooted() {
		return ir();
	}

	/**
	 * The new HttpRequestEvent is not kept, so anything this callback achieves happens in that
	 * constructor.
	 */
	public void httpRequestCallback(int hashcode, String requestType, String requestMessage) {
		new HttpRequestEvent(hashcode, requestType, requestMessage);
	}

	public final void handleEvent(int sessionID, int drmResult, String details) {
		hhe(sessionID, drmResult, details);
	}

	/**
	 * These overloads differ by assetPath: with it the call goes to qra, without it to qras; the b
	 * overloads split between ua and qas the same way.
	 */
	public final String[] c(int sessionID, int drmResult, String assetPath) {
		return qra(sessionID, drmResult, assetPath);
	}

	public final String[] c(int sessionID, int drmResult) {
		return qras(sessionID, drmResult);
	}

	/**
	 * Returns what setSessionString stored. Resolves to the no-argument native sr, which returns a
	 * String, not the int-returning sr that takes an array.
	 */
	public final String getSessionString() {
		return sr();
	}

	public final void deleteAsset(String assetName) {
		da(assetName);
	}

	public final int b(int sessionID, int drmResult, String assetPath) {
		return ua(sessionID, drmResult, assetPath);
	}

	public final int b(int sessionID, int drmResult) {
		return qas(sessionID, drmResult);
	}

	public final int b() {
		return gsid();
	}

	/**
	 * Forwarded by position: the fourth argument reaches qa's purDurTtl and the fifth its
	 * purDurRem.
	 */
	public final int a(int sessionID, int drmResult, String assetPath, long purDurRem, long purDurTtl, long playDurRem) {
		return qa(sessionID, drmResult, assetPath, purDurRem, purDurTtl, playDurRem);
	}

	public final int a(int sessionID, int drmResult, String assetPath) {
		return ra(sessionID, drmResult, assetPath);
	}
	
	/**
	 * The array argument selects the three-argument sr, whose int result is returned as is.
	 */
	public final int a(int sessionID, int drmResult, int[] response) {
		return sr(sessionID, drmResult, response);
	}
	
	public final void a(int seed) {
		rsid(seed);
	}
	
	public final int getStatus(int sessionID, int drmResult) {
		return gn(sessionID, drmResult);
	}
	
	/**
	 * Results can come back only through the response array, since gms returns nothing.
	 */
	public final void b(int sessionID, int drmResult, int[] response) {
		gms(sessionID, drmResult, response);
	}
	
	public final int setSessionString(String seed) {
		return ss(seed);
	}
	
	/**
	 * The three durations reach rl in the same order as they appear here.
	 */
	public final int setLicenseTimes(int sessionID, int drmResult, long durStart, long durTotal, long durRem) {
		return rl(sessionID, drmResult, durStart, durTotal, durRem);
	}

}
