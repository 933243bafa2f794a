/*
 * Unregisters one asset path through native method b. It sends an Unregistered event carrying the
 * path only when the returned status is not OK. TaskRegistry registration brackets the native
 * call.
 */
package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

import java.util.HashMap;

public final class UnregisterTask extends BaseInitializer {
	private String assetPath;

	public UnregisterTask(DrmContext context, String path) {
		super(context);
		
		assetPath = path;
	}
	
	@Override
	protected final WVEvent toEvent(RequestType what, WVStatus val) {
		return WVEvent.Unregistered;
	}

	
	@Override
	public final void run() {
		TaskRegistry.getInstance().register(this);
		int val = JNI.getInstance().b(getNativeContext(), hashCode(), assetPath);
		WVStatus result = WVStatus.fromCode(val);
		// Success sends nothing here, and toEvent returns Unregistered for any status.
		if (result != WVStatus.OK) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("WVAssetPathKey", assetPath);
			
			sendEvent(WVEvent.Unregistered, result, null, map);
		}
		TaskRegistry.getInstance().unregister(this);
	}
}
