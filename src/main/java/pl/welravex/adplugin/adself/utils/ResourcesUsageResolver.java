package pl.welravex.adplugin.adself.utils;

import android.graphics.Bitmap;

/**
 * Memory figures for the ad request and the AdSelf images.
 */
public class ResourcesUsageResolver {

    private ResourcesUsageResolver() {
    }

    /**
     * The bytes the app's heap can still take: its limit less what is in use.
     */
    public static long checkFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static int sizeOf(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
