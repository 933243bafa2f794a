package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

/**
 * Asks native code for the status of every registered asset. Each asset comes as a QueryStatus
 * report, and an EndOfList with the overall status follows.
 */
public final class QueryAssetsTask extends BaseInitializer {

	public QueryAssetsTask(DrmContext context) {
		super(context);
	}

	@Override
	protected final WVEvent toEvent(RequestType what, WVStatus val) {
		return WVEvent.QueryStatus;
	}

	@Override
	public final void run() {
		TaskRegistry.getInstance().register(this);
		int val = JNI.getInstance().b(getNativeContext(), hashCode());
		sendEvent(WVEvent.EndOfList, WVStatus.fromCode(val), null, null);
		TaskRegistry.getInstance().unregister(this);
	}
}
