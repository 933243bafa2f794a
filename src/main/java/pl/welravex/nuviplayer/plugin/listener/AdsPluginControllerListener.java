/*
 * Declares the ad callbacks a plugin receives: ad model and VAST retrieval, starts of preroll,
 * midroll and postroll blocks and single ads, pause, resume, completion, errors and timeouts, time
 * updates, impressions and returns to the video. It holds no state and fixes no call order.
 */
package pl.welravex.nuviplayer.plugin.listener;

public interface AdsPluginControllerListener {

    void adModelSet(String adsModel);

    void adMidrollBlockStarted();

    void adPrerollBlockStarted();

    void adRetrieveVast(String vastId);

    void adPostrollBlockStarted();

    void adError();

    void adTimeout();

    void adCompletedBlock();

    void adInteractiveStatusChanged(String vastId, String vastBlock);

    void adPause();

    void adResume();

    void adCompleted();

    void adPrerollStarted();

    void adMidrollStarted();

    void adPostrollStarted();

    void adActivated();

    void adDeactivated();

    void adTimeUpdate(long timeUpdate);

    void adSendError(String errorCode);

    void adSendImpression(String url);

    void startAdIMA(String error);

    void startAdSelf();

    void endAdSelf();

    void adBackToVideo(String vastIdk);

    void sendNewRelicAdData(String adSystem);
}
