package com.ralrivel.drm.internal;

import com.ralrivel.drmapi.android.WVStatus;

/**
 * A failed step, with the status that goes to the caller or listener.
 */
public class DrmException extends Exception {
	public final WVStatus status;

	public DrmException(WVStatus status, String message) {
		super(message);
		this.status = status;
	}

	public WVStatus getStatus() {
		return status;
	}
}
