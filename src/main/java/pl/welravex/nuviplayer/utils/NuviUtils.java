package pl.welravex.nuviplayer.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.Types.DisplayStatus;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.encrypt.SimpleEncryptLib;
import pl.welravex.nuviplayer.types.RatingRange;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.requestlib.utils.UserAgentUtils;

import timber.log.Timber;

public class NuviUtils {

    private static final float DEFAULT_RATIO = 16f / 9f;

    private NuviUtils() {
    }

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) NuviApp.getAppContext().getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }

    /**
     * The first of NuviApp's rating ranges that holds the rating, or null.
     */
    public static RatingRange getAgeRating(Integer rating) {
        List<RatingRange> ranges = NuviApp.getRatingRanges();
        if (ranges != null) {
            for (RatingRange range : ranges) {
                if (range.isInRange(rating)) {
                    return range;
                }
            }
        }
        return null;
    }

    /**
     * Drops the breaks whose ad block is taken or displayed already. Returns null when no break is
     * left, so that nothing starts.
     */
    public static ConcurrentArrayList<Long> checkAndModifyBreakIfDisplayed(AdModel adModel, ConcurrentArrayList<Long> breaks) {
        if (breaks == null || adModel == null || adModel.getAdsBlocks() == null) {
            return breaks;
        }
        List<Long> left = new ArrayList<>();
        for (Long position : breaks) {
            AdsBlock block = adModel.getAdsBlockByDisplayTime(position);
            if (block == null || block.getStatus() == null || block.getStatus() == DisplayStatus.NOT_DISPLAYED) {
                left.add(position);
            }
        }
        return left.isEmpty() ? null : new ConcurrentArrayList<>(left);
    }

    /**
     * -1 for a value that is not a whole number.
     */
    public static int castToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static String paramsToString(String... params) {
        return params == null ? "" : TextUtils.join(", ", params);
    }

    /**
     * Logs only for a player in testing mode.
     */
    public static void showDebugLog(NuviPlayer player, String message, String category) {
        if (player != null && player.isTestingMode()) {
            Timber.tag(category != null ? category : "NuviPlayer").d(message);
        }
    }

    /**
     * The largest size of the video's ratio that fits the wrapper (the screen when null). A 360
     * video fills it. A forced orientation (Configuration.ORIENTATION_*) turns the wrapper first.
     */
    public static Point getScreenSizeWithRatio(Point wrapperSize, Types.VideoType videoType, float ratio, Integer forceOrientation) {
        Point size;
        if (wrapperSize != null) {
            size = new Point(wrapperSize);
        } else {
            DisplayMetrics metrics = NuviApp.getAppContext().getResources().getDisplayMetrics();
            size = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        if (forceOrientation != null) {
            boolean landscape = forceOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            if (landscape != size.x > size.y && size.x != size.y) {
                size.set(size.y, size.x);
            }
        }
        if (videoType == Types.VideoType.VOD_360 || videoType == Types.VideoType.VOD_DRM_360 || size.y == 0) {
            return size;
        }
        float videoRatio = ratio > 0 ? ratio : DEFAULT_RATIO;
        if ((float) size.x / size.y > videoRatio) {
            size.x = Math.round(size.y * videoRatio);
        } else {
            size.y = Math.round(size.x / videoRatio);
        }
        return size;
    }

    public static boolean hasSensorSupportForRotation(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public static String getDeviceId() {
        return SimpleEncryptLib.getDeviceId(NuviApp.getAppContext());
    }

    public static void hideSystemNavigationBar(View view) {
        if (view != null) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The view's bounds on screen.
     */
    public static Rect getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static String getDeviceType(Context context) {
        return UserAgentUtils.getDeviceType(context);
    }

    public static String getAppVersion(Context context) {
        return UserAgentUtils.getAppVersion(context);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
