/*
 * Base for DRM managers: keeps the listener and writes device id, user data and license server URL
 * into the static Settings. All instances therefore share one set of values, and the last write
 * wins.
 */
package pl.welravex.nuviplayer.drm;

public abstract class DrmManager {
	final DrmListener listener;

	DrmManager(final DrmListener listener, final String deviceId) {
		this.listener = listener;
		// Every new manager replaces the device id for all instances.
		Settings.DEVICE_ID = deviceId;
	}

	public void setUserData(final String data) {
		Settings.USER_DATA = data;
	}

	public void setLicenseServer(final String url) {
		Settings.DRM_SERVER_URI = url;
	}

	static class Settings {
		final static String PORTAL_NAME = "tvn";
		final static String WIDEVINE_MIME_TYPE = "video/wvm";
		static String DEVICE_ID;
		static String DRM_SERVER_URI;
		static String USER_DATA = "";
	}
}
