/*
 * Static helpers for the UI: a click debounce keyed on elapsed realtime, and screenshots of a view
 * taken from its drawing cache, optionally cropped to a region given in a fixed 720×404 coordinate
 * space.
 */
package pl.welravex.adplugin.share.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

public class Util {
    private static final int PREVENT_MULTICLICK_TIME_MS = 1500;
    private static long lastClickTime;


    /**
     * Returns true while fewer than 1500 ms have passed since the last accepted click. Rejected
     * taps do not move the window. Example: accept at 10000, reject at 11000, accept at 11600.
     */
    public static boolean preventFromMultiClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < PREVENT_MULTICLICK_TIME_MS) {
            return true;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

    /**
     * Coordinates are scaled from a 720×404 space to the view's size. Example: on a 1440×808 view,
     * x=100 and width=300 become 200 and 600. The crop is then shrunk so it ends at the right or
     * bottom edge. A width or height of 0 returns the whole view.
     */
    public static Bitmap takeCroppedScreenShot(WebView aContentView, int x, int y, int width, int height) {
        if (0 == width || 0 == height) {
            return Bitmap.createBitmap(getBitmapOFRootView(aContentView), 0, 0, aContentView.getWidth(), aContentView.getHeight());
        } else {
            double widthFactor = (double) aContentView.getWidth() / 720.0;
            double heightFactor = (double) aContentView.getHeight() / 404.0;
            int realWidth = (int) (width * widthFactor);
            int realHeight = (int) (height * heightFactor);
            int realPointX = (int) (x * widthFactor);
            int realPointY = (int) (y * heightFactor);

            if (realWidth + realPointX > aContentView.getWidth()) {
                realWidth = aContentView.getWidth() - realPointX;
            }

            if (realHeight + realPointY > aContentView.getHeight()) {
                realHeight = aContentView.getHeight() - realPointY;
            }

            return Bitmap.createBitmap(getBitmapOFRootView(aContentView), realPointX, realPointY, realWidth, realHeight);
        }
    }

    /**
     * The cache is copied into a mutable RGB_565 bitmap before it is destroyed, so the returned
     * bitmap stays valid afterwards.
     */
    public static Bitmap getBitmapOFRootView(View v) {
        v.buildDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap b = v.getDrawingCache().copy(Bitmap.Config.RGB_565, true);
        v.destroyDrawingCache();
        return b;
    }
}
