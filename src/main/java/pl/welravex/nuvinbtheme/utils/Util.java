package pl.welravex.nuvinbtheme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.utils.UrlUtils;
import pl.welravex.nuviplayer.video.playlist.NextEpisodeRecommendation;
import pl.welravex.nuviplayer.video.playlist.movie.Info;

import timber.log.Timber;

/**
 * Helpers of the theme's views: fonts from assets, unit conversions, time texts and image urls.
 */
public class Util {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public static boolean hasSensorSupportForRotation(Context context) {
        return NuviUtils.hasSensorSupportForRotation(context);
    }

    public static String getImgUrlWithScreenDim(String input, int width, int height, String denominatorWidth, String denominatorHeight) {
        return UrlUtils.getImgUrlWithScreenDim(input, width, height, denominatorWidth, denominatorHeight);
    }

    /**
     * A recommendation becomes an entry of the credits pager whose id is its url; one without a
     * url gives null.
     */
    public static Info parseRecommendationsToInfo(NextEpisodeRecommendation recommendation) {
        if (recommendation == null || recommendation.getUrl() == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("episode_id", recommendation.getUrl());
        return new Gson().fromJson(json, Info.class);
    }

    /**
     * Only episodes have a number.
     */
    public static boolean isMovie(Info info) {
        return info.getEpisodeNumber() == null;
    }

    /**
     * A null value hides the view.
     */
    public static void setValue(TextView textView, String value) {
        if (value == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The font is read from the app's assets once and kept. A font that cannot be read leaves the
     * view's own.
     */
    public static void setFont(TextView textView, String assetName) {
        try {
            Typeface typeface = FONTS.get(assetName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(textView.getContext().getAssets(), assetName);
                FONTS.put(assetName, typeface);
            }
            textView.setTypeface(typeface);
        } catch (RuntimeException e) {
            Timber.e(e, "Unable to set font %s", assetName);
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Ends text that does not fit with an ellipsis.
     */
    public static void setElipse(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Position and duration in ms, as "1:05 / 42:10" (hours shown once the duration has any).
     */
    public static void setTimerText(TextView textView, int positionMs, int durationMs) {
        boolean hours = durationMs >= 3600000;
        textView.setText(formatTime(positionMs, hours) + " / " + formatTime(durationMs, hours));
    }

    /**
     * The wall-clock time, in ms since the epoch, that a time-shifted stream is showing.
     */
    public static void setTimeshiftTimerText(TextView textView, long timeMs) {
        textView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(timeMs)));
    }

    /**
     * A drawable with no size of its own is drawn at 1x1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A time in ms as "m:ss", or as "h:mm:ss" when hours is set.
     */
    public static String formatTime(int ms, boolean hours) {
        int totalSeconds = Math.max(0, ms) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int h = totalSeconds / 3600;
        return hours ? String.format(Locale.US, "%d:%02d:%02d", h, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", totalSeconds / 60, seconds);
    }
}
