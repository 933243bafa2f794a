package pl.welravex.adplugin.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.utils.NuviUtils;

/**
 * Device facts for the ad request.
 */
public class Utils {
    private static final String STAGING_PACKAGE = "pl.welravex.player.staging";

    private Utils() {
    }

    public static boolean isAppStaging(Context context) {
        return STAGING_PACKAGE.equals(context.getPackageName());
    }

    public static boolean hasSensorSupportForRotation(Context context) {
        return NuviUtils.hasSensorSupportForRotation(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }

    /**
     * The whole screen in pixels, system bars included.
     */
    public static DisplayMetrics getDeviceMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }
}
