/*
 * Connects ads to a NuviPlayer: a Builder sets up an AdPlugin, and `initialize` binds it to one
 * player, installs an AdsController and starts loading ads. When a GDPR state is set, it first
 * sends a consent request and holds the player with its wait-for-GDPR flag. After that, `run`
 * starts a VAST fetch that carries device and app details, and the result comes back as a
 * DATA_LOADED message to `handler`. `processVast` then builds an AdModel for the main fetch, or
 * hands the VAST to the player when `adRetrieveVast` started the fetch. The `retrieveVast` flag
 * and the player's wait flags decide which path runs and when the player may call its own `init`.
 */
package pl.welravex.adplugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import pl.welravex.adoceanvastlib.config.AdConfig;
import pl.welravex.adplugin.adself.camera.core.FrontCameraAdsUsageResolver;
import pl.welravex.adplugin.adself.utils.ResourcesUsageResolver;
import pl.welravex.adplugin.util.Utils;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.ads.AdPluginInterface;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.types.CastState;
import pl.welravex.nuviplayer.types.PlaylistState;
import pl.welravex.nuviplayer.types.TimeCheckCheckpoint;
import pl.welravex.nuviplayer.types.TimeCheckType;
import pl.welravex.nuviplayer.utils.TimeCheckManager;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.utils.RequestCallback;
import pl.welravex.requestlib.utils.TextUtils;

import timber.log.Timber;

public class AdPlugin implements AdPluginInterface {
    private static final String TAG = AdPlugin.class.getSimpleName();

    /**
     * `runWithGdpr` puts one of these two into the `%s` of GDPR_HOST_TEMP, chosen by
     * `isGdprAccepted`.
     */
    private static final String GDPR_REMOVE = "REM_rodo=1";
    private static final String GDPR_ADD = "ADD_rodo=1";
    /**
     * The GDPR ping address, a setting: system property adplugin.gdpr.url, default as written.
     */
    public static String GDPR_HOST_TEMP = System.getProperty("adplugin.gdpr.url",
            "https://adserver.example/ad.js?id=AD_SLOT_ID_PLACEHOLDER/aocodetype=1/%s");
    /**
     * Converted to seconds in `startAdsDataFetcher`, so the threshold is 20 × 60 = 1200 and
     * `totalTime` is compared as seconds.
     */
    private static final int POWER_SPOT_TIME_IN_MINUTES = 20;

    /**
     * Filled once in `setBuilder` and passed to AdConfig as custom params; the field is final, so
     * the list is only added to and never replaced.
     */
    private final List<String> webViewParams = new ArrayList<>();

    private AppCompatActivity appCompatActivity;
    private NuviPlayer nuviPlayer;
    private String vastUrl;
    private String adServerUrl;
    private String mockVast;
    private AdModel adModel;
    private String webViewAddress;
    /**
     * Times handed to AdConfig. A non-null Builder list wins over the NuviModel list, and the
     * player can replace it through `setAdBreaks`.
     */
    private List<Long> adBreaks;
    private boolean disableAds;
    /**
     * True from `adRetrieveVast` until the next DATA_LOADED message is processed. It marks the
     * fetch as an on-demand VAST request instead of the main ad-server fetch.
     */
    private boolean retrieveVast;
    /**
     * Passed to the fetcher as the platform only in non-release builds; otherwise an empty string
     * goes instead.
     */
    private String prevName;
    private boolean isRelease;
    /**
     * Compared against 1200 seconds to set the last argument of the fetcher; for example, 1500
     * gives true and 1200 gives false.
     */
    private long totalTime;

    /**
     * NOTHING skips the consent request entirely. ADD and REMOVE make `init` go through
     * `runWithGdpr` before any ad fetch.
     */
    private GdprState isGdprAccepted;
    private GdprRequestListener gdprRequestListener;

    /**
     * ADD selects GDPR_ADD and REMOVE selects GDPR_REMOVE for the consent URL. NOTHING sends no
     * request.
     */
    public enum GdprState {
        ADD, REMOVE, NOTHING
    }

    private AdPlugin(Builder builder) {
        setBuilder(builder);
    }

    private void setBuilder(Builder builder) {
        // The model only supplies defaults here; with no model, both fields stay null unless the
        // Builder sets them.
        if (builder.nuviModel != null) {
            webViewAddress = builder.nuviModel.getAdserverUrl();
            adBreaks = builder.nuviModel.getAdBreaks();
        }
        // With no custom params the list stays empty. `addAll` copies the array's elements, so
        // later changes to the array do not reach the list.
        if (builder.webViewParams != null) {
            webViewParams.addAll(Arrays.asList(builder.webViewParams));
        }

        // These assignments run after the nuviModel block, so the builder's own non-null
        // webViewAddress and adBreaks take precedence over the model's values.
        appCompatActivity = builder.appCompatActivity;
        webViewAddress = builder.webViewAddress != null ? builder.webViewAddress : webViewAddress;
        adServerUrl = builder.adServerUrl;
        adBreaks = builder.adBreaks != null ? builder.adBreaks : adBreaks;
        mockVast = builder.mockVast;
        disableAds = builder.disableAds;
        isRelease = builder.isRelease;
        isGdprAccepted = builder.isGdprAccepted;
        gdprRequestListener = builder.gdprRequestListener;
        totalTime = builder.totalTime;
        prevName = builder.prevName;
    }

    /**
     * `isGdprAccepted` starts as NOTHING and `setGdprAccepted` ignores null, so it keeps a value
     * unless the Builder is changed.
     */
    public static class Builder {
        private NuviModel nuviModel;
        private String adServerUrl;
        private AppCompatActivity appCompatActivity;
        private String webViewAddress;
        private String[] webViewParams;
        private List<Long> adBreaks;
        private String mockVast;
        private boolean disableAds;
        private boolean isRelease;
        private GdprState isGdprAccepted = GdprState.NOTHING;
        private GdprRequestListener gdprRequestListener;
        private long totalTime;
        private String prevName;

        public Builder setActivity(AppCompatActivity appCompatActivity) {
            this.appCompatActivity = appCompatActivity;
            return this;
        }

        public Builder setWebViewAddress(String webViewAddress) {
            this.webViewAddress = webViewAddress;
            return this;
        }

        /**
         * Custom params passed to the ad configuration
         *
         * @param webViewParams - custom params
         */
        public Builder setWebViewCustomParams(String... webViewParams) {
            this.webViewParams = webViewParams;
            return this;
        }

        public Builder setAdServerUrl(String adServerUrl) {
            this.adServerUrl = adServerUrl;
            return this;
        }

        public Builder setTotalTime(long totalTime) {
            this.totalTime = totalTime;
            return this;
        }

        public Builder setNuviModel(NuviModel nuviModel) {
            this.nuviModel = nuviModel;
            return this;
        }

        public Builder setAdBreaks(List<Long> adBreaks) {
            this.adBreaks = adBreaks;
            return this;
        }

        public Builder setMockVast(String mockVast) {
            this.mockVast = mockVast;
            return this;
        }

        public Builder disableAds() {
            disableAds = true;
            return this;
        }

        public Builder releaseAds() {
            isRelease = true;
            return this;
        }

        public Builder setGdprAccepted(GdprState gdprState) {
            if (gdprState != null) {
                this.isGdprAccepted = gdprState;
            }
            return this;
        }

        public Builder setGdprListener(GdprRequestListener gdprRequestListener) {
            this.gdprRequestListener = gdprRequestListener;
            return this;
        }

        /** Sets the ad fetching timeout
         *
         * @param timeout timeout
         *
         * @return builder
         */
        public Builder setAdTimeout(long timeout) {
            // This writes a static value in TimeCheckManager as soon as it is called, not at
            // `build`. It therefore applies to every plugin and timer that reads it, even if
            // `build` is never called.
            TimeCheckManager.setTimeout(timeout);
            return this;
        }

        /**
         * Sets the time that ad-self should timeout.
         *
         * @param timeout timeout
         * @return builder
         */
        public Builder setAdTimeoutAdSelf(long timeout) {
            // Like `setAdTimeout`, this takes effect globally the moment it is called.
            TimeCheckManager.setTimeoutAdSelf(timeout);
            return this;
        }

        public Builder setPrevName(String prevName) {
            this.prevName = prevName;
            return this;
        }

        /**
         * Tworzenie nowej instancji
         *
         * @return obiekt klasy
         */
        public AdPlugin build() throws IllegalStateException {
            // This guard is the only check `build` makes; the other Builder fields may all be left
            // unset.
            if (isGdprAccepted == null) {
                throw new IllegalStateException("RODO should be set");
            }
            return new AdPlugin(this);
        }
    }

    public interface GdprRequestListener {
        void onGdprResponseSuccess();

        void onGdprRequestFailed();
    }

    public AppCompatActivity getAppCompatActivity() {
        return appCompatActivity;
    }

    public String getWebViewAddress() {
        // With no address from the Builder or the model, this falls back to a string resource,
        // which needs `appCompatActivity` to be non-null.
        return (webViewAddress == null) ? appCompatActivity.getString(R.string.ads_url_production) : webViewAddress;
    }

    public String getAdServerUrl() {
        return adServerUrl;
    }

    @Override
    public void setAdServerUrl(String adServerUrl) {
        this.adServerUrl = adServerUrl;
    }

    public List<Long> getAdBreaks() {
        return adBreaks;
    }

    @Override
    public void setAdBreaks(List<Long> adBreaks) {
        this.adBreaks = adBreaks;
    }

    public String getMockVast() {
        return mockVast;
    }

    @Override
    public boolean isDisableAds() {
        return disableAds;
    }

    public long getTotalTime() {
        return totalTime;
    }

    @Override
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    // ---- CONTROLLER ----

    @Override
    public void initialize(NuviPlayer nuviPlayer) {
        // RequestLib must already hold a non-empty system ID; otherwise this throws before any
        // player state changes.
        if (TextUtils.isEmpty(RequestLib.getSystemId())) {
            throw new IllegalStateException("System ID should be set before initialized");
        }
        // Only the first call binds a player. Later calls do nothing, so the AdsController is
        // installed and `init` runs at most once per plugin.
        if (this.nuviPlayer == null) {
            this.nuviPlayer = nuviPlayer;
            nuviPlayer.getVideoController().setMidrollTimeCheckEnabled(true);
            AdsController.Builder adsBuilder = new AdsController.Builder()
                    .setAdViewComponents(nuviPlayer.getUiListener().getAdViewComponents())
                    .setUIListener(nuviPlayer.getUiListener().getAdListener())
                    .setNuviPlayer(nuviPlayer)
                    .setListener(nuviPlayer.getNuviListener())
                    .setErrorListener(nuviPlayer.getErrorListener())
                    .addPlugins(nuviPlayer.getNuviPlugins());

            // Components, listeners and plugins are all taken from the same player before the
            // controller is handed back to it.
            nuviPlayer.setAdsControllerOnce(adsBuilder.build());

            init();
        }
    }

    private void init() {
        if (!disableAds) {
            nuviPlayer.setAdsEnabled(true);
            // The loading timer starts before the consent request, so the measured loading time
            // includes the GDPR round trip.
            TimeCheckManager.startTimer(nuviPlayer, TimeCheckType.ADS_LOADING);
        }
        if (isGdprAccepted != GdprState.NOTHING) {
            runWithGdpr();
        } else {
            run();
        }
    }

    private void runWithGdpr() {
        // This is set before the request goes out, so a call to `run` from elsewhere returns early
        // until the response arrives.
        nuviPlayer.setWaitForGdpr(true);
        RequestLib.sendRequest(0,
                String.format(GDPR_HOST_TEMP, isGdprAccepted == GdprState.ADD ? GDPR_ADD : GDPR_REMOVE),
                new RequestCallback() {
                    @Override
                    public void onFailure(String errorMessage) {
                        if (gdprRequestListener != null) {
                            gdprRequestListener.onGdprRequestFailed();
                        }
                        // A transport failure still goes on to the ad fetch; only the listener
                        // learns that consent was not confirmed.
                        response();
                    }

                    @Override
                    public void onResponse(boolean success, int responseCode, String body, String message, Headers headers) {
                        if (gdprRequestListener != null) {
                            if (success) {
                                gdprRequestListener.onGdprResponseSuccess();
                            } else {
                                gdprRequestListener.onGdprRequestFailed();
                            }
                        }
                        // Any HTTP result, successful or not, ends in the same continuation as a
                        // failure.
                        response();
                    }

                    // This clears the wait flag before calling `run`. Calling `run` first would
                    // make it see the flag still set and return without fetching.
                    private void response() {
                        nuviPlayer.setWaitForGdpr(false);
                        run();
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        // Dropping queued messages keeps a late fetch result from changing the player after
        // destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        TimeCheckManager.destroyAll();
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // -------------                   ADS
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public void setDisableAds(boolean disable) {
        this.disableAds = disable;
    }

    @Override
    public void adSendImpression(String url) {
        sendImpression(url);
    }

    @Override
    public void adSendError(String url) {
        sendError(url);
    }

    /**
     * Grows by one on each `adRetrieveVast` call and is never reset. Each IMA checkpoint gets its
     * own label, so the third call uses the IMA_FETCH label plus "3", and the same suffix stops it
     * in `processVast`.
     */
    private int imaCounter = 0;

    @Override
    public void adRetrieveVast(String adUrl) {
        // Set before fetching, because both the fetcher argument and `processVast` read it to tell
        // this request from the main fetch.
        retrieveVast = true;

        imaCounter++;
        TimeCheckManager.startCheckPoint(TimeCheckType.ADS_LOADING.name(), TimeCheckCheckpoint.IMA_FETCH.getLabelName()
                + imaCounter);

        startAdsDataFetcher(adUrl);
    }

    @Override
    public void run() {
        // Does nothing until `initialize` has bound a player and any consent request has finished.
        if (nuviPlayer != null && !nuviPlayer.isWaitForGdpr()) {
            // With ads on, the player waits for `processPlaylistVast`. With ads off there is
            // nothing to wait for, so the player starts at once.
            nuviPlayer.setWaitForAds(!isDisableAds());
            if (!isDisableAds()) {
                TimeCheckManager.startCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.VAST_FETCH);

                startAdsDataFetcher(getAdServerUrl());
            } else {
                nuviPlayer.init();
            }
        }
    }

    /**
     * Receives fetch results from AdsDataFetcherAsync as a Bundle in a DATA_LOADED message.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other `what` code are dropped.
            if (msg.what != AdsDataConstants.DATA_LOADED) {
                return;
            }

            // The VAST_FETCH checkpoint is stopped for every result, including results of IMA
            // fetches.
            TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.VAST_FETCH);
            String error = msg.getData().getString(AdsDataConstants.TAG_ERROR);
            String vast = msg.getData().getString(AdsDataConstants.TAG_VAST);
            // Stored for the next `createAdModel`, which reads this field and not a parameter.
            vastUrl = msg.getData().getString(AdsDataConstants.TAG_VAST_URL);
            // Only a non-empty error string counts as an error; a null or empty one does not.
            processVast(error != null && !error.isEmpty(), vast);
        }
    };

    private void processVast(boolean isError, String vast) {
        // On the main path `isError` is not used, and the ad model is built from whatever `vast`
        // holds, even null.
        if (!retrieveVast) {
            startAd(vast);
            processPlaylistVast();
        } else {
            if (nuviPlayer != null) {
                TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.IMA_FETCH.getLabelName() + imaCounter);

                // The IMA path hands both the error flag and the raw VAST to the player and leaves
                // `waitForAds` unchanged.
                nuviPlayer.setVast(isError, vast);
            }
        }
        // Reset on both paths, so the next result takes the main path unless `adRetrieveVast` runs
        // again first.
        retrieveVast = false;
    }

    private void processPlaylistVast() {
        if (nuviPlayer != null) {
            // Clears the hold set in `run`. The player is started here only if its playlist is not
            // still pending; otherwise, starting it is left to the player.
            nuviPlayer.setWaitForAds(false);
            if (!nuviPlayer.isWaitForPlaylist()) {
                nuviPlayer.init();
            }
        }
    }

    /**
     * The AdModel is always rebuilt. It is passed to the player only when one is bound.
     */
    private void startAd(String adSpot) {
        createAdModel(adSpot);
        if (nuviPlayer != null) {
            nuviPlayer.setAdModel(adModel);
        }
    }

    /**
     * Builds one fetch request from the current state and device facts; the result comes back
     * through `handler`.
     */
    private void startAdsDataFetcher(String url) {
        AppCompatActivity activity = appCompatActivity;
        FrontCameraAdsUsageResolver frontCameraAdsUsageResolver = new FrontCameraAdsUsageResolver(activity);
        // For example, a release build or a null `prevName` gives "", and a debug build with
        // prevName "x" gives "x".
        String platform = isRelease || prevName == null ? "" : prevName;
        // The byte count is divided by 0x100000 (1,048,576) below, so 3,221,225,472 bytes becomes
        // 3072.
        long freeMemoryBytes = ResourcesUsageResolver.checkFreeMemory();

        new AdsDataFetcherAsync(
                handler,
                url,
                isRelease,
                platform,
                Utils.isAppStaging(appCompatActivity),
                Utils.hasSensorSupportForRotation(appCompatActivity),
                ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED,
                frontCameraAdsUsageResolver.isCameraPermissionAllowed(),
                Utils.isAppInstalled(appCompatActivity, "com.facebook.katana") ? "app" : AdsDataConstants.NO,
                retrieveVast,
                Utils.getDeviceMetrics(appCompatActivity),
                freeMemoryBytes / 0x100000L, // Megabajty
                totalTime > TimeUnit.MINUTES.toSeconds(POWER_SPOT_TIME_IN_MINUTES)
        ).run();
    }

    /**
     * A non-null `mockVast` replaces the fetched VAST. For example, with mockVast "m" the fetched
     * text is ignored and "m" is used; `vastUrl` still comes from the last result.
     */
    private void createAdModel(final String adManager) {
        AdConfig adConfig = new AdConfig.Builder().setWebViewAddress(getWebViewAddress())
                .setVast(mockVast != null ? mockVast : adManager)
                .setVastUrl(vastUrl)
                .setAdBreaks(adBreaks)
                .setCustomParams(webViewParams)
                .build();

        adModel = new AdModel(adConfig);
    }

    /**
     * Sends an impression request to the given url
     *
     * @param url impression url
     */
    private void sendImpression(String url) {
        // The outcome is only logged, and nothing is retried or reported back to the player.
        RequestLib.sendRequest(1, url, new RequestCallback() {
            @Override
            public void onFailure(String errorMessage) {
                Timber.tag(TAG).e("Problem z wysłaniem Impression " + errorMessage);
            }

            @Override
            public void onResponse(boolean success, int responseCode, String body, String message, Headers headers) {
                if (success) {
                    Timber.tag(TAG).d("Wysłanie Impression : " + body);
                } else {
                    Timber.tag(TAG).e("Wysyłanie Impression [ kod odpowiedzi = " + responseCode + " ]");
                }
            }
        });
    }

    /**
     * Sends an error request to the given url
     *
     * @param url error url
     */
    private void sendError(String url) {
        // Like `sendImpression`, the outcome goes only to the log.
        RequestLib.sendRequest(13, url, new RequestCallback() {
            @Override
            public void onFailure(String errorMessage) {
                Timber.tag(TAG).e("Problem z wysłaniem Impression " + errorMessage);
            }

            @Override
            public void onResponse(boolean success, int responseCode, String body, String message, Headers headers) {
                if (success) {
                    Timber.tag(TAG).d("Wysłanie Impression : " + body);
                } else {
                    Timber.tag(TAG).e("Wysyłanie Impression [ kod odpowiedzi = " + responseCode + " ]");
                }
            }
        });
    }

    @Override
    public void onPlayerStarted() {

    }

    @Override
    public void onStateChange(int state) {

    }

    @Override
    public void onAdEventOccured(List<String> eventsInfo) {

    }

    @Override
    public void videoError(Integer errorType, String message) {

    }

    @Override
    public void onPlaylistStateChange(PlaylistState playlistState) {

    }

    @Override
    public void onPlayerSizeChanged(Integer viewWidth, Integer viewHeight) {

    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void adModelSet(String adVast) {

    }

    @Override
    public void adActivated() {

    }

    @Override
    public void adDeactivated() {

    }

    @Override
    public void updateCurrentPosition(long time) {

    }

    @Override
    public void onCastStarted(List<String> events) {

    }

    @Override
    public void onCastEnded(List<String> events) {

    }

    @Override
    public void onCastStateChanged(final CastState castState, boolean manuallyStopped) {

    }

    @Override
    public void onBeforeCasting() {

    }

    @Override
    public void onLectorChanged(String langCode, String langDescription) {

    }

    @Override
    public void onBandwidthChunkSample(String sample) {

    }

    @Override
    public void setCustomParameters(List<String> customParameters) {

    }

    @Override
    public void runPrerollBreak() {

    }

    @Override
    public void runPostrollBreak() {

    }

    @Override
    public void runMidrollBreak(List<Long> timeToMidroll) {

    }

    @Override
    public void startAdIMA(String adUrl) {

    }

    @Override
    public void adBackToVideo(String adUrl) {

    }

    @Override
    public void adPrerollStarted() {

    }

    @Override
    public void adPrerollBlockStarted() {

    }

    @Override
    public void adPostrollStarted() {

    }

    @Override
    public void adPostrollBlockStarted() {

    }

    @Override
    public void adMidrollStarted() {

    }

    @Override
    public void adMidrollBlockStarted() {

    }

    @Override
    public void adCompleted() {

    }

    @Override
    public void adCompletedBlock() {

    }

    @Override
    public void endAdSelf() {

    }

    @Override
    public void adPause() {

    }


    @Override
    public void adResume() {

    }

    @Override
    public void sendNewRelicAdData(String eventName) {

    }

    @Override
    public void adError() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void startVideo(String videoTypeName) {

    }

    @Override
    public void startNextVideo() {

    }

    @Override
    public void startPreviousVideo() {

    }

    @Override
    public void startRecommendation(String title) {

    }

    @Override
    public void onResolutionChanged(String videoName) {

    }

    @Override
    public void onSubtitlesChanged(String fileName, String language) {

    }

    @Override
    public void onVolumeChanged(int percent) {

    }

    @Override
    public void adTimeout() {

    }

    @Override
    public void startAdSelf() {

    }

    @Override
    public void onInternetConnectionActive() {

    }

    @Override
    public void adInteractiveStatusChanged(String status, String code) {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void adTimeUpdate(long totalTimeInSec) {

    }

    @Override
    public void onSeekingStarted(long currentPosition) {

    }

    @Override
    public void onSeekingCompleted(long currentPosition) {

    }

    @Override
    public void onSeekingReverted() {

    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onBufferingEnded() {

    }

    @Override
    public void playlistDownloaded() {

    }

    @Override
    public void onQualityChanged(String name, String code) {

    }

    @Override
    public void onStartActivity() {

    }

    @Override
    public void onStopActivity() {

    }

    @Override
    public void onPauseActivity() {

    }

    @Override
    public void onResumeActivity() {

    }

    @Override
    public void onPlayerResumed() {

    }

    @Override
    public void onPlayerPaused() {

    }

    @Override
    public void onInternetConnectionError() {

    }

    @Override
    public void onPlaceholderClicked() {

    }

    @Override
    public void onVideoChanged() {

    }

    @Override
    public void onUp18DialogClicked(boolean confirm) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onContinueWatchingDialogClick(int value) {
        // `value` is ignored. The video is restarted only when ads are enabled and a player with a
        // video controller is bound.
        if (!disableAds && nuviPlayer != null && nuviPlayer.getVideoController() != null) {
            nuviPlayer.getVideoController().prepareAndStart();
        }
    }

    @Override
    public void onSurfaceReady() {

    }

    @Override
    public int getPriority() {
        // A fixed value returned to the player regardless of state.
        return 5;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    @Override
    public void onBackPressed() {

    }
}
