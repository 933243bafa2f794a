/*
 * Declares the callbacks the web ad layer triggers. They report readiness and loading, the start,
 * completion, pause, resume and stall of an ad or an ad block, and time updates. They also carry
 * requests to open URLs, phone and SMS, to fetch VAST, to send impressions, data and errors, and
 * to share content.
 */
package pl.welravex.adplugin.webview;

import java.util.List;

import pl.welravex.adplugin.share.pojo.Parameters;

public interface WebViewInterface {

    void webviewReady();

    void startedAd(List<String> list);

    void startedAdsBlock();

    void completeAd();

    /**
     * The flag tells whether the completed block was the last one.
     */
    void completeAdBlock(boolean last);

    void pausedAd();

    void resumedAd();

    void stalledAd();

    void playingAfterStalledAd();

    /**
     * Carries the current playback time as a long.
     */
    void timeUpdate(long time);

    void playerLoaded();

    void openUrl(String params);

    void getVast(String param, String error, String successfull);

    void openPhone(String params);

    void openSms(String phone, String message);

    void sendImpression(String url);

    void sendNewRelicAdData(String jsonData);

    void adError(String message);

    void sendError(String url);

    void shareContent(Parameters params);

}
