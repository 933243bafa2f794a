/*
 * Holds app-wide state in static fields: the context and a private preferences file set by init, a
 * shared HTTP client and JSON parser made on first request, and per-language rating ranges and
 * product placement image config. Call init before getAppContext, getString or getPrefs, since
 * until then they have nothing to work with. Store language configurations with
 * setLanguageConfigurations before calling setLanguage, which copies the matching entry into the
 * current ratings and placement config. While those are null, the getters fall back to the
 * defaults in Constants.
 */
package pl.welravex.nuviplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.types.LanguageSettings;
import pl.welravex.nuviplayer.types.ProductPlacementImagesConfig;
import pl.welravex.nuviplayer.types.RatingRange;
import pl.welravex.nuviplayer.utils.Constants;
import pl.welravex.requestlib.RequestLib;

public class NuviApp {

    /**
     * Starts as "pl"; the "pl" branch of setLanguage clears the language overrides, so the getters
     * return the defaults.
     */
    private static String currentLanguage = "pl";

    private static Context appContext;

    private static SharedPreferences prefs;

    private static OkHttpClient okHttpClient;
    private static Gson gson;

    private static List<RatingRange> ratingRanges;
    private static List<LanguageSettings> languageSettings;
    private static ProductPlacementImagesConfig productPlcImgConfig;


    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The system id from the first param is set before RequestLib.init runs; Analytics gets the
     * application context, not the one passed in.
     */
    public static void init(Context appContext, String... params) {
        NuviApp.appContext = appContext;

        prefs = appContext.getSharedPreferences("nuvi_prefs", Context.MODE_PRIVATE);

        // Only params[0] is used. With null or no params, the system id is left as it was.
        if (params != null && params.length > 0) {
            RequestLib.setSystemId(params[0]);
        }

        RequestLib.init(appContext);
        Analytics.get().init(appContext.getApplicationContext());
    }

    /**
     * Throws NullPointerException if init has not stored a context yet.
     */
    public static String getString(final int resId) {
        return getAppContext().getString(resId);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Made on the first call and reused by every later call; getGson works the same way.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static void setRatingRanges(List<RatingRange> ratingRanges) {
        NuviApp.ratingRanges = ratingRanges;
    }

    public static List<RatingRange> getRatingRanges() {
        if (ratingRanges == null)
            return Constants.DEFAULT_LANG_SETTINGS.getRatings();
        else
            return ratingRanges;
    }

    public static String getLanguage() {
        return currentLanguage;
    }

    /**
     * A code other than "pl" is matched without regard to case against Locale's ISO language
     * codes, so "EN" becomes "en" and its stored configuration is applied. An unknown code changes
     * nothing. "PL" also takes this branch: the language becomes "pl", but the existing overrides
     * are not cleared.
     */
    public static void setLanguage(String lang) {
        if (lang != null && !lang.equals("pl")) {
            for (String language : Locale.getISOLanguages()) {
                if (language.equalsIgnoreCase(lang)) {
                    NuviApp.currentLanguage = language.toLowerCase();
                    setLanguageConfiguration(NuviApp.currentLanguage);
                    break;
                }
            }
        } else {
            NuviApp.currentLanguage = "pl";
            NuviApp.ratingRanges = null;
            NuviApp.productPlcImgConfig = null;
        }
    }

    /**
     * The first setting whose signature matches wins. If no list is stored or nothing matches, the
     * previous ratings and placement config stay.
     */
    private static void setLanguageConfiguration(String language) {
        if (languageSettings != null && language != null) {
            for (LanguageSettings languageSetting : languageSettings) {
                if (languageSetting.getLanguageSignature().equalsIgnoreCase(language)) {
                    NuviApp.ratingRanges = languageSetting.getRatings();
                    NuviApp.productPlcImgConfig = languageSetting.getProductPlacementImagesConfig();
                    return;
                }
            }
        }
    }

    /**
     * Only stored here; it takes effect on the next setLanguage call.
     */
    public static void setLanguageConfigurations(List<LanguageSettings> languageConfigs) {
        NuviApp.languageSettings = languageConfigs;
    }

    public static void setProductPlacementImagesConfig(ProductPlacementImagesConfig productPlcImgConfig) {
        NuviApp.productPlcImgConfig = productPlcImgConfig;
    }

    public static ProductPlacementImagesConfig getProductPlacementImagesConfig(){
        if (productPlcImgConfig == null)
            return Constants.DEFAULT_LANG_SETTINGS.getProductPlacementImagesConfig();
        else
            return productPlcImgConfig;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getVersionLabel() {
        return "";
    }
}
