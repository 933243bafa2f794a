package pl.welravex.adplugin.adself;

import android.text.TextUtils;

import java.util.List;

import okhttp3.Headers;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.utils.RequestCallback;
import timber.log.Timber;

import static pl.welravex.requestlib.RequestTypeKt.AD_OCEAN;

/**
 * Sends the AdSelf statistic and error URLs to the ad server through RequestLib.
 */
public class AdSelfStatistics {
    public static void sendStatistics(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                sendStatistic(url);
            }
        }
    }

    /**
     * Empty URLs are skipped.
     */
    public static void sendStatistic(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestLib.sendRequest(AD_OCEAN, url, new RequestCallback() {
            @Override
            public void onFailure(String errorMessage) {
                Timber.e("AdSelf statistic not sent: %s", errorMessage);
            }

            @Override
            public void onResponse(boolean success, int responseCode, String body, String message, Headers headers) {
                if (!success) {
                    Timber.e("AdSelf statistic answered %d: %s", responseCode, url);
                }
            }
        });
    }
}
