package pl.welravex.nuviplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.DisplayMetrics;

import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.requestlib.utils.UserAgentUtils;

public class AppUtils {

    private AppUtils() {
    }

    /**
     * False before NuviApp.init.
     */
    public static boolean isRunningOnTv() {
        Context context = NuviApp.getAppContext();
        return context != null && UserAgentUtils.isRunningOnTv(context);
    }

    public static String md5hash(String text) {
        return EncryptUtils.md5(text);
    }

    /**
     * Cuts the value to at most limit characters; null stays null.
     */
    public static String subStringField(String value, int limit) {
        return value != null && value.length() > limit ? value.substring(0, limit) : value;
    }

    /**
     * The music stream's volume in percent of its maximum.
     */
    public static int getCurrentVolume(Activity activity) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        return max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;
    }

    /**
     * The screen size in pixels, as "widthxheight".
     */
    public static String getCurrentResolution(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
