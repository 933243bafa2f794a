/*
 * Keeps the player's process-wide settings in static fields: device and app identity, user id and
 * hash, auth headers, ad legal options, and ids used for statistics. init stores the identity
 * values, sets the initialized flag and initialises Analytics, so isInitialized tells callers
 * whether those getters hold real values. Cycle and stream ids are cut to
 * Constants.STATISTICS_CHARACTER_LIMITATION by AppUtils.subStringField when assigned. The session
 * id is stored exactly as given.
 */
package pl.welravex.nuviplayer.config;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.UUID;

import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.utils.Constants;
import pl.welravex.nuviplayer.video.timer.TimeCounter;

public class NuviConfig {
	private static boolean initialized = false;
	private static boolean adLegalEnabled = true;
	private static DeviceType deviceType;
	private static String appVersion;
	private static String appName;
	private static int userId;
	private static String userHash;
	private static Map<String, String> authHeaders;
	/**
	 * The default cycle id hashes the current time plus a random UUID, so each class load gets a
	 * fresh id even if setCycleId is never called.
	 */
	private static String cycleId = AppUtils.subStringField(AppUtils.md5hash(System.currentTimeMillis() + UUID.randomUUID().toString()), Constants.STATISTICS_CHARACTER_LIMITATION);
	private static String currentStreamId;
	private static String currentSessionId;
	private static String adLegalText;

	public static void init(DeviceType device, String app, String name, int user, String hash, final @NonNull Context context) {
		// The flag and fields are set before Analytics is initialised, so they stay set even if
		// that call throws.
		initialized = true;
		deviceType = device;
		appVersion = app;
		appName = name;
		userId = user;
		userHash = hash;

		// The application context is passed instead of the caller's context, so Analytics keeps no
		// reference to a short-lived Activity.
		Analytics.get().init(context.getApplicationContext());
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static DeviceType getDeviceType() {
		return deviceType;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static String getAppName() {
		return appName;
	}

	public static int getUserId() {
		return userId;
	}

	public static String getUserHash() {
		return userHash;
	}

	public static boolean isAdLegalEnabled() {
		return adLegalEnabled;
	}

	public static void setAdLegalEnabled(boolean enabled) {
		adLegalEnabled = enabled;
	}

	public static String getAdLegalText() {
		return adLegalText;
	}

	public static void setAdLegalText(String text) {
		adLegalText = text;
	}

	public static String getCycleId() {
		return cycleId;
	}

	public static void setCycleId(String id) {
		cycleId = AppUtils.subStringField(id, Constants.STATISTICS_CHARACTER_LIMITATION);
	}

	public static Map<String, String> getAuthHeaders() {
		return authHeaders;
	}

	public static void setAuthHeaders(Map<String, String> headers) {
		// The map is kept by reference, so later changes the caller makes to it are visible
		// through getAuthHeaders.
		authHeaders = headers;
	}

	public static String getCurrentStreamId() {
		return currentStreamId;
	}

	public static void setCurrentStreamId(String id) {
		currentStreamId = AppUtils.subStringField(id, Constants.STATISTICS_CHARACTER_LIMITATION);
	}

	public static String getCurrentSessionId() {
		return currentSessionId;
	}

	public static void setCurrentSessionId(String id) {
		// Unlike the stream and cycle ids, the session id is not shortened.
		currentSessionId = id;
	}

	/**
	 * Starts the player load time counter.
	 */
	public static void startPlayerTime() {
		TimeCounter.startTimer("PLAYER_LOAD_TIME");
	}
}
