/*
 * Builds a User-Agent header value from the app label and version, a device type, the OS release,
 * build model and display, and a device id. The device id is RequestLib.systemId when it is set.
 * Otherwise it is a random UUID that is kept in memory and in shared preferences, so it stays the
 * same across launches. Package lookups that fail are logged and fall back to "unknown". The
 * result is passed through TextUtils.removeNonAsciiChars before it is returned.
 */
package pl.welravex.requestlib.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import java.util.UUID
import pl.welravex.requestlib.RequestLib
import timber.log.Timber

/**
 * Set of utils used to generate user agent header based on installed app and device.
 */
class UserAgentUtils {
    companion object {
        private const val ERROR_PACKAGE_NAME_NOT_FOUND = "Package name not found"
        private const val PREF_UNIQUE_ID = "PREF_UNIQUE_ID"
        private const val UNKNOWN_NAME = "unknown"
        /**
         * In-memory copy of the persisted device id; null until getUuid first runs in this
         * process.
         */
        private var uniqueID: String? = null

        /**
         * Builds the user agent header.
         *
         * @return String with user agent header.
         */
        @JvmStatic
        fun getUserAgentHeader(): String {
            val context = RequestLib.appContext
            // Produces a string of the shape "Label/1.0 tablet (Linux; Android R;R Build/M) net/D
            // DeviceUID: U", in which the OS release appears twice.
            val userAgent = if (context != null) {
                (getAppLabel(context)
                        + "/" + getAppVersion(context)
                        + " " + getDeviceType(context)
                        + " (Linux; Android " + Build.VERSION.RELEASE
                        + ";" + Build.VERSION.RELEASE
                        + " Build/" + Build.MODEL + ") "
                        + "net/" + Build.DISPLAY
                        + " DeviceUID: " + getSystemId(context))
            } else {
                // A null user agent reaches removeNonAsciiChars, which returns an empty string for
                // null.
                null
            }
            // Non-ASCII and control characters become "_" and surrounding whitespace is trimmed.
            return TextUtils.removeNonAsciiChars(userAgent, TextUtils.DEFAULT_NON_ASCII_CHAR_REPLACEMENT)
        }

        private fun getSystemId(context: Context): String? {
            // An explicitly set systemId takes precedence, so the stored UUID is only read or
            // created when none is set.
            return if (RequestLib.systemId != null) RequestLib.systemId else getUuid(context)
        }

        /**
         * Looks first in memory, then in shared preferences, and only then creates and saves a new
         * UUID. apply() writes asynchronously, but the in-memory copy is already set for later
         * calls.
         */
        private fun getUuid(context: Context): String {
            if (uniqueID == null) {
                val sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE)
                uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null)
                if (uniqueID == null) {
                    uniqueID = UUID.randomUUID().toString()
                    val editor = sharedPrefs.edit()
                    editor.putString(PREF_UNIQUE_ID, uniqueID)
                    editor.apply()
                }
            }
            // Each branch above leaves uniqueID non-null, so the assertion holds.
            return uniqueID!!
        }

        @JvmStatic
        fun getDeviceType(context: Context): String {
            // The TV check runs first, so a TV with a large screen still reports "tv".
            return when {
                isRunningOnTv(context) -> "tv"
                isRunningOnTablet(context) -> "tablet"
                else -> "smartphone"
            }
        }

        @JvmStatic
        fun getAppVersion(context: Context): String {
            val pInfo = getPackageInfo(context)
            // Both a failed package lookup and a null versionName give "unknown".
            return pInfo?.versionName ?: UNKNOWN_NAME
        }

        private fun getAppLabel(context: Context): String {
            val packageManager = context.packageManager
            val applicationInfo = getApplicationInfo(context, packageManager)
            // The label comes from PackageManager when the lookup succeeds, otherwise "unknown".
            return (if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo) else UNKNOWN_NAME).toString()
        }

        private fun getPackageInfo(context: Context): PackageInfo? {
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(ERROR_PACKAGE_NAME_NOT_FOUND)
            }
            return packageInfo
        }

        private fun getApplicationInfo(context: Context, packageManager: PackageManager): ApplicationInfo? {
            var applicationInfo: ApplicationInfo? = null
            try {
                applicationInfo = packageManager.getApplicationInfo(context.applicationInfo.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Timber.e(ERROR_PACKAGE_NAME_NOT_FOUND)
            }
            return applicationInfo
        }

        private fun isRunningOnTablet(context: Context): Boolean {
            // Compares the masked screen size category, so both large and xlarge layouts count as
            // tablets.
            val xLarge = (context.resources.configuration.screenLayout and
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
            return xLarge
        }

        @JvmStatic
        fun isRunningOnTv(context: Context): Boolean {
            // A missing UiModeManager is treated as not a TV.
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }
    }
}
