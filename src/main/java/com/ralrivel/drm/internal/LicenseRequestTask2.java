/*
 * Runs one license request for a single asset, named either by a path or by a system, asset and
 * key id triple. For a path, run first asks the native layer for stored ids and fails early on a
 * short answer. A nonzero triple leads to refreshLicense; all zeros lead to loadContent. It then
 * polls the responded flag, which signalResponse sets, for up to two minutes before possibly
 * sending a RequestLicense command. TaskRegistry registration brackets the whole run.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.util.HashMap;

public final class LicenseRequestTask2 extends LicenseRequestTask {
	private long systemId;
	private long assetId;
	private long keyId;
	private String assetPath;
	private String defaultAssetPath;
	/**
	 * Volatile because run polls it in its wait loop while signalResponse may be called on another
	 * thread.
	 */
	private volatile boolean responded;

	public LicenseRequestTask2(DrmContext context, long system, long asset, long key) {
		super(context);
		
		systemId = system;
		assetId = asset;
		keyId = key;
		assetPath = "";
		defaultAssetPath = "";
		responded = false;
	}

	/**
	 * The id triple stays zero here, so only the native lookup in run can supply ids for this
	 * form.
	 */
	public LicenseRequestTask2(DrmContext context, String path) {
		super(context);
		
		assetPath = path;
		defaultAssetPath = "";
		responded = false;
	}

	
	/**
	 * Logic to convert an operation code of a task to an event.
	 */
	@Override
	protected final WVEvent toEvent(RequestType type, WVStatus res) {
		WVEvent e;
		if (res == WVStatus.OK) {
			e = WVEvent.LicenseReceived;
		} else {
			e = WVEvent.LicenseRequestFailed;
		}
		return e;
	}

	@Override
	protected final HashMap<String, Object> getRequestParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// An empty path adds no path keys. The asset type is 2 for a path starting with http and 1
		// otherwise.
		if (assetPath != null && assetPath.length() > 0) {
			map.put("WVAssetPathKey", assetPath);
			map
				.put("WVAssetTypeKey", assetPath.startsWith("http") ?
				        2 : 1);
		}

		// Id keys are added only when at least one id is nonzero.
		if (systemId != 0 || assetId != 0 || keyId != 0) {
			map.put("WVSystemIDKey", systemId);
			map.put("WVAssetIDKey", assetId);
			map.put("WVKeyIDKey", keyId);
		}

		return map;
	}

	@Override
	protected final void signalResponse() {
		responded = true;
	}

	@Override
	public final void run() {

		TaskRegistry.getInstance().register(this);
		// Only the path constructor can reach the native lookup, because the id constructor sets
		// the path to empty.
		if (assetPath.length() > 0) {
			String[] rlt = JNI.getInstance().c(getNativeContext(), hashCode(), assetPath);
			// Fewer than two entries are reported as OutOfMemoryError. Two to four entries carry a
			// native status code in entry 0 and a message in entry 1.
			if (rlt == null || rlt.length < 2) {
				WVEvent e2 = WVEvent.LicenseRequestFailed;
				WVStatus sc2 = WVStatus.OutOfMemoryError;
				String msg2 = "JNI call failed( rlt:r)";
				sendEvent(e2, sc2, msg2, (HashMap<String, Object>) getRequestParams() );
				TaskRegistry.getInstance().unregister(this);
				return;
			} else if (rlt.length < 5) {
				WVEvent e2 = WVEvent.LicenseRequestFailed;
				WVStatus sc2 = WVStatus.fromCode(Integer.parseInt(rlt[0]) );
				String msg2 = rlt[1];
				sendEvent(e2, sc2, msg2, (HashMap<String, Object>) getRequestParams() );
				TaskRegistry.getInstance().unregister(this);
				return;
			} else {
				// With five or more entries, entry 1 is a flag. Entries 2 to 4 replace the ids
				// only when the flag is nonzero.
				boolean b = Integer.parseInt(rlt[1]) != 0;
				if (b) {
					systemId = Long.parseLong(rlt[2]);
					assetId = Long.parseLong(rlt[3]);
					keyId = Long.parseLong(rlt[4]);
				}
			}
		}
		
		// All-zero ids mean no ids are known, so content is loaded from the path. Any nonzero id
		// triggers a refresh instead.
		if (systemId == 0 && assetId == 0 && keyId == 0) {
			loadContent(assetPath, defaultAssetPath);
		} else {
			refreshLicense(assetPath, systemId, assetId, keyId);
		}


		// 1200 tries of 100 ms give a wait of at most 120 seconds. An interrupt is swallowed and
		// the loop keeps counting.
		int maxTries = 20 * 60;
		for (int ii = 0; ii < maxTries; ii++) {
			if ( responded ) break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		if ( isRequested() )
			sendCommand(assetPath, RequestType.RequestLicense);
		
		// Every exit path unregisters, including the two early returns above.
		TaskRegistry.getInstance().unregister(this);
	}
}
