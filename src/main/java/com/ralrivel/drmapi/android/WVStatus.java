package com.ralrivel.drmapi.android;

/**
 * Result of a library call or event. The native layer reports these by ordinal, so the order of
 * the constants is the code order.
 */
public enum WVStatus {
	OK,
	NotInitialized,
	AlreadyInitialized,
	CantConnectToMediaServer,
	BadMedia,
	CantConnectToDrmServer,
	NotLicensed,
	LicenseDenied,
	LostConnection,
	LicenseExpired,
	TamperDetected,
	OutOfMemoryError,
	SystemCallError,
	FileNotPresent,
	FileSystemError,
	MandatorySettingAbsent,
	ClockTamperDetected,
	HeartbeatError,
	OutOfRange,
	NotPlaying,
	AlreadyPlaying;

	/**
	 * A native code outside the known range is a failed system call.
	 */
	public static WVStatus fromCode(int code) {
		WVStatus[] all = values();
		if (code < 0 || code >= all.length) {
			return SystemCallError;
		}
		return all[code];
	}
}
