/*
 * Asks native code for the status of one asset, named by path or by the id triple. It sends its
 * own QueryStatus event, carrying the path, only when the returned code is not OK. TaskRegistry
 * registration brackets the native call.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.util.HashMap;

public final class QueryStatusTask extends BaseInitializer {
	private long systemId;
	private long assetId;
	private long keyId;
	private String assetPath;
	
	public QueryStatusTask(DrmContext context, long system, long asset, long key) {
		super(context);
		
		systemId = system;
		assetId = asset;
		keyId = key;
		assetPath = "";
	}
	
	/**
	 * The ids stay zero in this form, while the id form passes an empty path.
	 */
	public QueryStatusTask(DrmContext context, String path) {
		super(context);
		
		assetPath = path;
	}

	@Override
	protected final WVEvent toEvent(RequestType what, WVStatus val) {
		return WVEvent.QueryStatus;
	}

	@Override
	public final void run() {
		TaskRegistry.getInstance().register(this);
		int val = JNI.getInstance().a(
		    getNativeContext(), hashCode(), assetPath, systemId, assetId, keyId);
		WVStatus result = WVStatus.fromCode(val);
		// An OK status sends nothing here. toEvent maps every status to QueryStatus.
		if (result != WVStatus.OK) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("WVAssetPathKey", assetPath);
			
			sendEvent(WVEvent.QueryStatus, result, null, map);
		}
		TaskRegistry.getInstance().unregister(this);
	}
}
