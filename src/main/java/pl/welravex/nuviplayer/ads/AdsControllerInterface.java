package pl.welravex.nuviplayer.ads;

import android.app.Activity;

import java.util.Map;

import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.nuviplayer.ads.model.AdModel;

/**
 * What the player and its timers ask of the ads plugin's controller.
 */
public interface AdsControllerInterface {

    void initAds(Activity activity);

    boolean isActive();

    void onResume();

    void onPause();

    void onDestroy();

    void removeCallbacks();

    void pauseAd();

    void continueAd();

    void setVast(boolean error, String vast);

    void notifyCompletedBlock(boolean error);

    void loadAdsBlock(Types.AdType adType, Long... positions);

    void reinit(AdModel adModel);

    void completeAdBlock(boolean error);

    void setAdModel(AdModel adModel);

    void runAdAfterSharing();

    void adTimeout(String reason, String errorDescription);

    void startedAd(Map<String, String> list);

    void adIMAEnded();
}
