package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVEvent;
import com.ralrivel.drmapi.android.WVStatus;

/**
 * Ends an initialization: the context stops taking calls and the native session is released.
 */
public final class TerminateTask extends BaseInitializer {

	public TerminateTask(DrmContext context) {
		super(context);
	}

	@Override
	protected final WVEvent toEvent(RequestType what, WVStatus val) {
		return WVEvent.Stopped;
	}

	@Override
	public final void run() {
		drmContext.setInitialized(false);
		releaseSessionKey();
	}
}
