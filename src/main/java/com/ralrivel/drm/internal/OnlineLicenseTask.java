/*
 * Refreshes or loads the license for every asset the native layer lists, one after another. The
 * native answer is a flat run of records of five strings: path, flag and three ids. For each
 * record, run clears responded, starts a refresh or a load, and waits up to two minutes for
 * signalResponse before possibly sending a RequestLicense command. The fields hold the current
 * record, which getRequestParams describes. Each run sends exactly one EndOfList event, with an
 * error status when the native answer was short.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.util.HashMap;

public final class OnlineLicenseTask extends LicenseRequestTask {
	private long systemId;
	private long assetId;
	private long keyId;
	private String assetPath;
	private String defaultAssetPath = "";
	/**
	 * Volatile because signalResponse may set it while run polls. run clears it before each record
	 * so one asset's answer cannot end the next asset's wait.
	 */
	private volatile boolean responded = false;

	public OnlineLicenseTask(DrmContext context) {
		super(context);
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

		// With no path this returns null, not an empty map, so callers must handle null.
		if (assetPath == null || assetPath.length() <= 0)
			return null;
		map.put("WVAssetPathKey", assetPath);
		map
			.put("WVAssetTypeKey", assetPath.startsWith("http") ?
			        2 : 1);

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
		WVEvent e2 = (WVEvent) null;
		WVStatus sc2 = WVStatus.OutOfMemoryError;
		String msg2 = (String) null;

		TaskRegistry.getInstance().register(this);
		String[] rlt = JNI.getInstance().c(getNativeContext(), hashCode());
		// Fewer than two entries become OutOfMemoryError. Two to four entries carry a native
		// status code and message. Both cases send EndOfList without params.
		if (rlt == null || rlt.length < 2) {
			e2 = WVEvent.EndOfList;
			sc2 = WVStatus.OutOfMemoryError;
			msg2 = "JNI call failed( rlt:r)";
			sendEvent(e2, sc2, msg2, null);
		} else {
			{
				String msg = "NowOnlineTask: results = " + rlt.length;
				Logger.debug(msg);
			}

			if (rlt.length < 5) {
				e2 = WVEvent.EndOfList;
				sc2 = WVStatus.fromCode(Integer.parseInt(rlt[0]) );
				msg2 = rlt[1];
				sendEvent(e2, sc2, msg2, null);
			} else {
				e2 = WVEvent.EndOfList;
				sc2 = WVStatus.OK;
				msg2 = null;

				// Records are five entries wide and a trailing partial record is skipped. Example:
				// 12 entries give records at 0 and 5, and entries 10 and 11 are ignored.
				for (int idx = 0; idx < rlt.length; idx += 5) {
					if (rlt.length - idx < 5)
						break;
					responded = false;
					assetPath = rlt[idx + 0];
					{
						// A nonzero flag refreshes with the listed ids. Otherwise the ids are
						// zeroed, so getRequestParams leaves out the id keys for this asset.
						boolean b = Integer.parseInt(rlt[idx + 1]) != 0;
						if (b) {
							systemId = Long.parseLong(rlt[idx + 2]);
							assetId = Long.parseLong(rlt[idx + 3]);
							keyId = Long.parseLong(rlt[idx + 4]);
							refreshLicense(assetPath, systemId, assetId, keyId);
						} else {
							systemId = 0;
							assetId = 0;
							keyId = 0;
							loadContent(assetPath, defaultAssetPath);
						}
					}


					// Up to 1200 sleeps of 100 ms, so at most two minutes per asset. Interrupts
					// are swallowed.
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
				}
				// After the last record, one EndOfList is sent with status OK and no message.
				sendEvent(e2, sc2, msg2, null);
			}
		}

		TaskRegistry.getInstance().unregister(this);
	}
}
