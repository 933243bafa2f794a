/*
 * The constructor wires three DrmManagerClient listeners. Rights-installed info events call
 * onDrmInstalled, info-processed events call onDrmProcessed, and error events are logged and then
 * forwarded to onDrmError once the suppression count passes MAX_ERROR_AMOUNT. acquireRights and
 * checkRightsStatus build a Widevine request from the asset URI and the shared Settings, so
 * setLicenseServer and setUserData must run before them. logContentValues prints rights constraint
 * values in readable form using the formatting helpers.
 */
package pl.welravex.nuviplayer.drm;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;

import timber.log.Timber;

/**
 * Widevine DRM handling based on DrmManagerClient: acquires rights, checks
 * rights status and forwards DRM events to a DrmListener.
 */
@TargetApi(11)
public class DrmManagerApi11 extends DrmManager {

	/**
	 * With the limit at 0, the first error after construction is only counted (0 > 0 is false, so
	 * the counter becomes 1), and every later error reaches the listener.
	 */
	private static final int MAX_ERROR_AMOUNT = 0;
	private static final long seconds_per_day = 86400;
	private static final long seconds_per_hour = 3600;
	private static final long seconds_per_minute = 60;
	private final DrmManagerClient mDrmManager;
	/**
	 * Counts errors that were not forwarded; it is never reset, so it covers every piece of
	 * content this instance handles.
	 */
	private int _suppressErrorMessage = 0;

	public DrmManagerApi11(final Context context, final DrmListener listener, final String deviceId) {
		super(listener, deviceId);

		mDrmManager = new DrmManagerClient(context);
		mDrmManager.setOnInfoListener(new DrmManagerClient.OnInfoListener() {
			public void onInfo(DrmManagerClient client, DrmInfoEvent event) {
				switch (event.getType()) {
					case DrmInfoEvent.TYPE_RIGHTS_INSTALLED:
						Timber.d("DRM Rights installed\n");
						if (listener != null) listener.onDrmInstalled();
						break;
				}
			}
		});
		mDrmManager.setOnEventListener(new DrmManagerClient.OnEventListener() {
			public void onEvent(DrmManagerClient client, DrmEvent event) {
				switch (event.getType()) {
					case DrmEvent.TYPE_DRM_INFO_PROCESSED:
						Timber.d("DRM Info Processed\n");
						if (listener != null) listener.onDrmProcessed();
						break;
				}
			}
		});
		// Each error is logged according to its type. Whether it is forwarded depends only on the
		// suppression counter, so types not listed in the switch are forwarded too.
		mDrmManager.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
			public void onError(DrmManagerClient client, DrmErrorEvent event) {
				switch (event.getType()) {
					case DrmEvent.TYPE_ALL_RIGHTS_REMOVED:
						Timber.e("DRM Remove All Rights failed\n");
						break;
					case DrmEvent.TYPE_DRM_INFO_PROCESSED:
						Timber.e("DRM Info Processed failed\n");
						break;
					case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED:
						Timber.e("DRM Rights not installed\n");
						break;
					case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED:
						Timber.e("DRM Rights renewal not allowed\n");
						break;
					case DrmErrorEvent.TYPE_NOT_SUPPORTED:
						Timber.e("DRM Not Supported\n");
						break;
					case DrmErrorEvent.TYPE_OUT_OF_MEMORY:
						Timber.e("DRM Out of Memory\n");
						break;
					case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION:
						Timber.e("DRM No Internet Connection\n");
						break;
					case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED:
						Timber.e("DRM Process DRM Info failed\n");
						break;
					case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED:
						Timber.e("DRM Remove all rights\n");
						break;
				}
				// Inform the listener
				if (listener != null && _suppressErrorMessage > MAX_ERROR_AMOUNT)
					listener.onDrmError(event.getType());
				else
					_suppressErrorMessage++;
			}
		});
	}

	/**
	 * Returns the DrmManagerClient status code of the request; the installation outcome arrives
	 * separately through the info listener as onDrmInstalled.
	 */
	public int acquireRights(String uri) {
		DrmInfoRequest drmInfoRequest = getDrmInfoRequest(uri);
		int val = mDrmManager.acquireRights(drmInfoRequest);
		Timber.d("DRM acquireRights = " + val + "\n");
		return val;
	}

	public int checkRightsStatus(String contentUri) {
		DrmInfoRequest drmInfoRequest = getDrmInfoRequest(contentUri);
		// DRM info for the asset is requested before the status check, and its processed event
		// reaches onDrmProcessed through the event listener. The returned value is a
		// DrmStore.RightsStatus code.
		mDrmManager.acquireDrmInfo(drmInfoRequest);
		int val = mDrmManager.checkRightsStatus(contentUri);
		Timber.d("DRM checkRightsStatus  = " + val + "\n");
		return val;
	}

	/**
	 * The description is logged only when contentValues is null; otherwise every key is logged.
	 */
	protected void logContentValues(ContentValues contentValues, String description) {
		if (contentValues != null) {
			for (String cKey : contentValues.keySet()) {
				// Keys are matched by lowercase substring in this order, so a key containing both
				// "time" and "licensetype" is formatted as a duration.
				if (cKey.toLowerCase().contains("time")) {
					Timber.d("DRM " + cKey + " = " + SecondsToDHMS(contentValues.getAsLong(cKey)) + "\n");
				} else if (cKey.toLowerCase().contains("licensetype")) {
					Timber.d("DRM " + cKey + " = " + licenseType(contentValues.getAsInteger(cKey)) + "\n");
				} else if (cKey.toLowerCase().contains("licensedresolution")) {
					Timber.d("DRM " + cKey + " = " + licenseResolution(contentValues.getAsInteger(cKey)) + "\n");
				} else
					Timber.d("DRM " + cKey + " = " + contentValues.get(cKey) + "\n");
			}
		} else
			Timber.d("DRM " + description + "\n");
	}

	/**
	 * Settings values that were never set go into the request as null, except user data, which
	 * defaults to an empty string.
	 */
	private DrmInfoRequest getDrmInfoRequest(String assetUri) {
		// Widevine rights acquisition request info.
		DrmInfoRequest drmInfoRequest = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
			Settings.WIDEVINE_MIME_TYPE);
		drmInfoRequest.put("WVDRMServerKey", Settings.DRM_SERVER_URI);
		drmInfoRequest.put("WVAssetURIKey", assetUri);
		drmInfoRequest.put("WVDeviceIDKey", Settings.DEVICE_ID);
		drmInfoRequest.put("WVPortalKey", Settings.PORTAL_NAME);
		drmInfoRequest.put("WVCAUserDataKey", Settings.USER_DATA);

		return drmInfoRequest;
	}

	/**
	 * Splits a count of seconds into days, hours, minutes and seconds; for example 90061 becomes 1
	 * day, leaving 3661, then 1 hour leaving 61, then 1 minute leaving 1, giving "1d 1h 1m 1s".
	 */
	private String SecondsToDHMS(long seconds) {
		int days = (int) (seconds / seconds_per_day);
		seconds -= days * seconds_per_day;
		int hours = (int) (seconds / seconds_per_hour);
		seconds -= hours * seconds_per_hour;
		int minues = (int) (seconds / seconds_per_minute);
		seconds -= minues * seconds_per_minute;

		return Integer.toString(days) + "d " + Integer.toString(hours) + "h " + Integer.toString(minues) + "m " + Long.toString(seconds) + "s";
	}

	/**
	 * Case 0 shares the default branch, so 0 and any unlisted id both give "Unknown".
	 */
	private String licenseResolution(int id) {
		switch (id) {
			case 0:
			default:
				return "Unknown";
			case 1:
				return "SD only";
			case 2:
				return "HD or SD content";
		}
	}

	/**
	 * As with licenseResolution, 0 and any id outside 1 to 3 map to "Unknown".
	 */
	private String licenseType(int id) {
		switch (id) {
			case 0:
			default:
				return "Unknown";
			case 1:
				return "Streaming";
			case 2:
				return "Offline";
			case 3:
				return "Both";
		}
	}
}
