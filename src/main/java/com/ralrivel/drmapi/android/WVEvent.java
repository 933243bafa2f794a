package com.ralrivel.drmapi.android;

/**
 * Events sent to the WVEventListener.
 */
public enum WVEvent {
	Initialized,
	InitializeFailed,
	Registered,
	Unregistered,
	QueryStatus,
	EndOfList,
	LicenseReceived,
	LicenseRequestFailed,
	Playing,
	PlayFailed,
	Stopped,
	SecureStore
}
