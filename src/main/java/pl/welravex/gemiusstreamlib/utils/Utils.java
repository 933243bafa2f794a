/*
 * Static helpers for timestamps, stored values and a user-agent string, backed by
 * SharedPreferences and android.os.Build. getTimestamp also supplies the default for the stored
 * last-event timestamp. saveLastEventTimestamp writes that value on a new thread, so an immediate
 * getLastEventTimestamp may still see the previous value or fall back to the current time.
 * generateUserAgent combines the private app, device and system helpers with a device id that is
 * generated once and cached.
 */
package pl.welravex.gemiusstreamlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.UUID;

public class Utils {
    private static final String LAST_EVENT_TIMESTAMP = "LastEventTimestamp";

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    /**
     * Cache for getUuid; once set, it is returned without reading preferences again.
     */
    private static String uniqueID = null;

    /**
     * Current time as milliseconds since the epoch, in decimal.
     */
    public static String getTimestamp() {
        Date date = new Date();
        return String.valueOf(date.getTime());
    }

    /**
     * Returns the stored value, or the current timestamp when none has been saved yet.
     */
    public static String getLastEventTimestamp(Context context) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        return preferenceManager.getString(LAST_EVENT_TIMESTAMP, getTimestamp());
    }

    /**
     * Falls back to "(unknown)" when the package lookup fails.
     */
    private static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final String applicationName = (ai != null ? pm.getApplicationLabel(ai).toString() : "(unknown)");
        return applicationName;
    }

    /**
     * Falls back to "1.0" when the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "1.0";
        }
        return appVersion;
    }

    /**
     * Synchronized so concurrent first calls cannot each generate a different id; the UUID is read
     * from, or created and written to, its own preferences file and stays the same until that file
     * is cleared.
     */
    private static synchronized String getUuid(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, 0);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    private static String getDeviceManufacturer() {
        String deviceManufacturer;
        try {
            deviceManufacturer = android.os.Build.MANUFACTURER;
        } catch (Throwable e) {
            deviceManufacturer = "N_A";
        }
        return deviceManufacturer;
    }

    private static String getDeviceModel() {
        String deviceModel;
        try {
            deviceModel = android.os.Build.MODEL;
        } catch (Throwable e) {
            deviceModel = "N_A";
        }
        return deviceModel;
    }

    private static String getSystemName() {
        return "Linux; Android ";
    }

    private static String getAppTag() {
        return "hi6210sft";
    }

    private static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Example: label "Demo", version "2.1", model "X1", release "13" and deviceUid "abc" give
     * "Demo/2.1 hi6210sft (X1; Linux; Android 13) DeviceUID: abc"; a null deviceUid uses the
     * stored id from getUuid.
     */
    static String generateUserAgent(Context context, String deviceUid) {
        return getAppName(context) + "/" + getAppVersion(context) + " " + getAppTag() + " (" + getDeviceModel() + "; " + getSystemName() + getSystemVersion() + ") " +
                "DeviceUID: " + ((deviceUid == null) ? getUuid(context) : deviceUid);
    }

    /**
     * Writes on a new thread and returns at once; failures are only printed, and writes from
     * overlapping calls can finish in either order.
     */
    public static void saveLastEventTimestamp(final Context context, final String timestamp) {

        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferenceManager.edit();
                    editor.putString(LAST_EVENT_TIMESTAMP, timestamp);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
