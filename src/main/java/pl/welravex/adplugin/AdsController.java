/*
 * Runs the web-view ad player for one video. It chooses which ad blocks to show, loads the player
 * page, passes it the VAST, and turns the page's callbacks into listener and plugin events. A
 * typical block runs loadAdsBlock, then the page's webviewReady and playerLoaded callbacks, then
 * startedAdsBlock, and startedAd and completeAd for each ad. It ends in notifyCompletedBlock or
 * adError, which blank and hide the web view and mark the chosen blocks displayed. The fields
 * type, isWebViewActive and isWebviewAdPlaying steer later pause, resume, timeout and sharing
 * calls. A background thread fetches the advertising ID, and a java.util.Timer feeds microphone or
 * shake readings to the page.
 */
package pl.welravex.adplugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

import pl.welravex.adoceanvastlib.model.Ad;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.MaterialData;
import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adoceanvastlib.parser.adself.AdSelfVastParser;
import pl.welravex.adplugin.adself.AdSelf;
import pl.welravex.adplugin.adself.AdSelfInterface;
import pl.welravex.adplugin.ima.ImaInterface;
import pl.welravex.adplugin.microphone.MicrophoneInput;
import pl.welravex.adplugin.microphone.MicrophoneStartListener;
import pl.welravex.adplugin.shake.ShakeDetector;
import pl.welravex.adplugin.shake.ShakeStartListener;
import pl.welravex.adplugin.share.pojo.Parameters;
import pl.welravex.adplugin.share.utils.Util;
import pl.welravex.adplugin.webview.WebViewComponent;
import pl.welravex.adplugin.webview.WebViewInterface;
import pl.welravex.adplugin.webview.WebViewJavascriptInterface;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.ads.AdsControllerInterface;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.ads.timeout.TimeoutObserver;
import pl.welravex.nuviplayer.ads.timeout.TimeoutObserverCallback;
import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.listener.in.AdPlaybackInterface;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.TimeCheckCheckpoint;
import pl.welravex.nuviplayer.types.TimeCheckType;
import pl.welravex.nuviplayer.utils.AdUtils;
import pl.welravex.nuviplayer.utils.EncryptUtils;
import pl.welravex.nuviplayer.utils.NuviPluginUtils;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.utils.TimeCheckManager;
import pl.welravex.nuviplayer.video.internet.InternetInterface;
import pl.welravex.nuviplayer.video.timer.TimeCounter;
import pl.welravex.nuviplayer.video.timer.TimerTaskController;
import pl.welravex.requestlib.RequestLib;

import timber.log.Timber;

/**
 * One object answers all these interfaces. Sensor ticks run on the Timer's own thread and the
 * advertising ID fetch runs on a new thread, so those paths touch shared fields off the caller's
 * thread.
 */
public class AdsController implements WebViewInterface, ShakeStartListener, MicrophoneStartListener,
        AdPlaybackInterface, AdSelfInterface, ImaInterface, TimeoutObserverCallback, AdsControllerInterface,
        InternetInterface {

    private static final String TAG = AdsController.class.getName();
    /**
     * Only message code mHandler acts on; playerLoaded and onResume send it, and removeCallbacks
     * drops it if it is still pending.
     */
    private static final int HIDE_NAVIGATION_BAR = 1;
    /**
     * Delay in milliseconds before a pre-roll with no running ADS_LOADING timer is completed
     * without loading anything.
     */
    private static final int DELAY_MILLIS = 250;

    private final AdViewComponents adViewComponents;
    private ShakeDetector mShakeDetector;
    private AdSelf adSelf;
    private MicrophoneInput microphoneInput;
    /**
     * Carries only the delayed completion from shortenAdLength. The no-argument Handler binds to
     * the looper of the thread that builds the controller.
     */
    private final Handler handler = new Handler();
    private Timer sensorTimer;
    /**
     * Tick period in milliseconds, shared by the microphone and the shake sensor. Each start
     * overwrites it, and onResume restarts the sensors with the last value.
     */
    private int sensorInterval = 500;
    /**
     * Both flags stay true through onPause so onResume can restart the sensors; only
     * stopMicrophone and stopShakeSensor clear them.
     */
    private boolean microphoneStarted;
    private boolean shakeDetectorStarted;
    /**
     * Set by a failed connectivity check and cleared by a good one; onInternetConnectionActive
     * reads it first to decide whether the page needs appActivated.
     */
    private boolean errorInternetConnection;

    private final WebViewComponent webViewComponent;
    private WebViewJavascriptInterface javascriptInterface;

    private AdModel adModel;

    private final AdOutListener adOutListener;
    private final NuviControllerListener listener;

    /**
     * Written by the fetch thread and read by playerLoaded, hence volatile. It is null until a
     * fetch succeeds, and null again after each playerLoaded.
     */
    private volatile AdvertisingIdClient.Info adIdInfo;
    /**
     * Lets only one fetch thread run at a time; the thread clears it after counting down its
     * latch.
     */
    private volatile boolean threadDownloadingAdIdStarted;

    /**
     * Blocks chosen for the current request; their VAST is sent to the page, and their statuses
     * change on completion or error.
     */
    private List<AdsBlock> adsToDisplay;

    private final List<NuviPlugin> nuviPlugins;
    private final List<String> customParams = new ArrayList<>();

    private String pj = "";
    /**
     * Player kind in use: "IMA" or "AdSelf" set here, or the first item of a startedAd list;
     * "TapGo" is checked by the pause, resume and AdSelf paths. It stays null until one is known.
     */
    private String type;
    /**
     * True from startedAd until finalizeWebView; while it is true, loadAdsBlock does not reload
     * the page and reports the start at once.
     */
    private boolean isWebviewAdPlaying;
    /**
     * True from loadAdsBlock until finalizeWebView. isActive returns it, and both timeout paths do
     * nothing while it is false.
     */
    private boolean isWebViewActive;
    /**
     * Set by startedAdsBlock and cleared by startedAd, so only a block's first ad reports the
     * whole ADS_LOADING time as its load time.
     */
    private boolean isFirstAdPrepared;
    private String creationId = "";

    /**
     * Counted down when the latest advertising ID fetch ends; waitForAdId waits on it at most
     * AD_ID_WAIT_MILLIS, so a block goes on where no Play services answer.
     */
    private volatile CountDownLatch latch;
    private static final long AD_ID_WAIT_MILLIS = 3000;

    /**
     * Set by loadAdsBlock; startedAd and startedAdsBlock read their plugin event names from it, so
     * they rely on loadAdsBlock having run.
     */
    private Types.AdType adType;
    /**
     * JavaScript function names saved by getVast; setVast calls one of them, and does nothing
     * while the success name is null.
     */
    private String callbackMethodSuccess;
    private String callbackMethodError;

    private Handler internetHandler = new Handler();
    /**
     * Reruns the connectivity check. onInternetConnectionError posts it one second later and a
     * good result removes it, so checks repeat every second while offline.
     */
    private Runnable internetRunnable = () -> TimerTaskController.checkInternetConnection(AdsController.this);

    /**
     * Set by completeAd or stalledAd and cleared by timeUpdate, playingAfterStalledAd or the
     * delayed appActivated; it marks that the page may need waking when the connection returns.
     */
    private boolean revokeConnection;
    private NuviPlayer nuviPlayer;

    /**
     * Plugins get AD_MODEL_SET with the VAST only when the new model has VAST; a null model is
     * stored without any notice. The constructor calls this after nuviPlayer and nuviPlugins are
     * assigned, because the notice reads them.
     */
    @Override
    public void setAdModel(AdModel adModel) {
        this.adModel = adModel;
        if (this.adModel != null && this.adModel.getAdConfig().getVast() != null) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.AD_MODEL_SET, null,
                    this.adModel.getAdConfig().getVast());
        }
    }

    /**
     * Acts only on HIDE_NAVIGATION_BAR, hiding the system bar over the ad layout; other message
     * codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HIDE_NAVIGATION_BAR) {
                NuviUtils.hideSystemNavigationBar(adViewComponents.getAdLayout());
            }
        }
    };

    /**
     * Fields are copied before setAdModel because its plugin notice reads them. The bridge gets
     * this object for each of its listener roles, plus a timeout observer that reports back here,
     * and the web view component wraps that bridge. The ad ID fetch starts last, once
     * webViewComponent exists to supply a context.
     */
    private AdsController(Builder builder) {
        Timber.d(TAG + " AdsControllerImpl from Nuvi");
        this.adViewComponents = builder.adViewComponents;
        this.adOutListener = builder.adOutListener;
        this.listener = builder.listener;
        this.nuviPlugins = builder.nuviPlugins;
        this.nuviPlayer = builder.nuviPlayer;
        this.setAdModel(builder.adModel);

        // Builder params are optional; a null array leaves customParams empty.
        if (builder.params != null) {
            customParams.addAll(Arrays.asList(builder.params));
        }

        TimeoutObserver timeoutObserver = new TimeoutObserver(this);
        javascriptInterface = new WebViewJavascriptInterface(this, this, this, this, this,
                timeoutObserver);
        webViewComponent = new WebViewComponent(adOutListener, adViewComponents, javascriptInterface);

        getAdId();
    }

    public AdSelf getAdSelf() {
        return adSelf;
    }

    /**
     * Starts one ad break. The bridge's timeout observer starts first, so a page that never
     * answers ends in onAdTimeout. A pre-roll with no ADS_LOADING timer is closed as a success
     * after DELAY_MILLIS on the main looper. Otherwise, when the config has VAST, the page loads,
     * or the start is reported at once if an ad already plays. Without VAST the block completes
     * right away as a success.
     */
    @Override
    public void loadAdsBlock(Types.AdType adType, Long... positions) {
        javascriptInterface.startTimeoutObserver();
        this.adType = adType;
        isWebViewActive = true;
        setAdBlocksToDisplay(adType, positions);

        if (adType == Types.AdType.PRE_ROLL && !TimeCounter.timerExists(TimeCheckType.ADS_LOADING.name())) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> notifyCompletedBlock(false), DELAY_MILLIS);
        } else {
            TimeCheckManager.startTimer(nuviPlayer, TimeCheckType.ADS_LOADING);
            // Blocks that hold an AdSelf ad get a longer ADS_LOADING limit.
            if (AdUtils.hasAdSelfInVast(adsToDisplay)) {
                TimeCheckManager.extendTimerForAdself(nuviPlayer, TimeCheckType.ADS_LOADING);
            }
            if (adModel.getAdConfig().getVast() != null) {
                adWebViewComponentsVisibility(true);
                if (!isWebviewAdPlaying) {
                    String url = adModel.getAdConfig().getWebViewAddress();
                    // The address must not be empty, since its last character is read. Example:
                    // "player.html" becomes "player.html?"; custom params ["a=1","b=2"] add
                    // "a=1&b=2&", and the web view URL parameters follow.
                    if (url.charAt(url.length() - 1) != '?') {
                        url += "?";
                    }
                    // This list comes from the ad config, not from the builder's params.
                    List<String> customParams = adModel.getAdConfig().getCustomParams();
                    if (customParams.size() > 0) {
                        url += getCustomParams(customParams);
                    }
                    // The PLAYER_AD_LOADED checkpoint runs until startedAdsBlock, startAdIMA or
                    // startAdSelf stops it.
                    TimeCheckManager.startCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.PLAYER_AD_LOADED);
                    webViewComponent.loadUrl(url + AdUtils.getWebViewUrlParams());
                } else {
                    // The page is already playing, so an ad start with no type list and a block
                    // start are reported without a reload; type keeps its earlier value.
                    startedAd((List<String>) null);
                    startedAdsBlock();
                }
            } else {
                notifyCompletedBlock(false);
            }
        }
    }

    /**
     * Adds "&" after every item, so ["a=1","b=2"] gives "a=1&b=2&", and a null or empty list gives
     * "".
     */
    private String getCustomParams(List<String> customParams) {
        StringBuilder customParamsBuilder = new StringBuilder();
        if (customParams != null) {
            for (String customParam : customParams) {
                customParamsBuilder.append(customParam).append("&");
            }
        }
        return customParamsBuilder.toString();
    }

    /**
     * Blocks the calling thread until the running or a new advertising ID fetch ends, at most
     * AD_ID_WAIT_MILLIS. A fetch without Play services ends with adIdInfo still null. playerLoaded
     * clears adIdInfo after each use, so every block waits for a fresh value.
     */
    public void waitForAdId() {
        try {
            if (adIdInfo == null) {
                // The constructor's fetch has already set latch, so it is never null here. If a
                // fetch is still running, getAdId starts none and this wait joins the running one.
                getAdId();
                latch.await(AD_ID_WAIT_MILLIS, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Each new fetch gets a new latch, so a waiter sees only the fetch it joined. The latch counts
     * down even when the web view is missing or the lookup throws. adIdInfo is written only on a
     * non-null result, so a failed fetch leaves any earlier value in place.
     */
    private void getAdId() {
        if (!threadDownloadingAdIdStarted) {
            threadDownloadingAdIdStarted = true;
            final CountDownLatch fetched = new CountDownLatch(1);
            latch = fetched;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webViewComponent != null && webViewComponent.getWebView() != null) {
                            AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient
                                    .getAdvertisingIdInfo(webViewComponent.getWebView().getContext());
                            if (adIdInfo != null) {
                                AdsController.this.adIdInfo = adIdInfo;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fetched.countDown();
                    threadDownloadingAdIdStarted = false;
                }
            }).start();
        }
    }

    @Override
    public void onInternetConnectionActive() {
        // A good check cancels any pending retry. If completeAd or stalledAd flagged the page and
        // the connection had failed, appActivated goes out two seconds later, but only if nothing
        // cleared revokeConnection in the meantime.
        internetHandler.removeCallbacks(internetRunnable);
        if (revokeConnection && errorInternetConnection) {
            new Handler().postDelayed(() -> {
                if (revokeConnection) {
                    webViewComponent.runJSMethodWithStackTrace("appActivated");
                    revokeConnection = false;
                }
            }, 2000);
        }
        errorInternetConnection = false;
    }

    @Override
    public void onInternetConnectionError() {
        // Marks the failure and queues one re-check a second later; removing the runnable first
        // keeps at most one retry queued, however often errors arrive.
        errorInternetConnection = true;
        internetHandler.removeCallbacks(internetRunnable);
        internetHandler.postDelayed(internetRunnable, 1000);
    }

    @Override
    public void webviewReady() {
        if (webViewComponent != null) {
            String jsCommand = "javascript:var conf = '{\"advertiseMode\":1,\"autoplay\":true}';" +
                    "setConfig(conf);" +
                    "initPlayer();";
            webViewComponent.runJSCommand(jsCommand);
        }
    }

    @Override
    public void completeAd() {
        revokeConnection = true;
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_COMPLETE, null);

        setAdDisplayed();
        checkIfWholeBlockDisplayed();
        if (listener != null) {
            listener.onAdCompleted();
        }

        TimeCheckManager.startTimer(nuviPlayer, TimeCheckType.SINGLE_AD_LOADING);
    }

    @Override
    public void completeAdBlock(boolean error) {
        notifyCompletedBlock(error);
    }

    @Override
    public void playerLoaded() {
        waitForAdId();
        MaterialData materialData = listener.getMaterialData();
        String fullVastString = prepareFullAdBlockString();
        if (fullVastString != null) {
            // Missing material data means VR is off and the content type is "other".
            boolean vrIsEnabled = ((materialData != null) && materialData.isVrEnabled());
            String contentType = (materialData != null && materialData.isVideo360() ? "video360" : "other");
            String jsVastCommand = "javascript:var encodeVastBase64 = '" +
                    Base64.encodeToString(fullVastString.getBytes(), Base64.NO_WRAP) + "'";
            webViewComponent.runJSCommand(jsVastCommand);

            // is_lat is 1 when no ad ID was fetched or tracking is limited, and 0 only when a
            // fetched ID allows tracking.
            String jsCommand = "javascript:startAdsBlock({vastURL: '" + escapeJsString(adModel.getAdConfig().getVastUrl()) + "', " +
                    "vast: '" + escapeJsString(fullVastString) + "', " +
                    "adId: '" + RequestLib.getSystemId() + "', " +
                    "is_lat: " + ((adIdInfo == null || adIdInfo.isLimitAdTrackingEnabled()) ? 1 : 0) + ", " +
                    "gyroIsSupported: " + NuviUtils.hasSensorSupportForRotation(adViewComponents.getAdWebview().getContext()) + ", " +
                    "vrIsEnabled: " + vrIsEnabled + ", " +
                    "contentType: \"" + contentType + "\"})";
            webViewComponent.runJSCommand(jsCommand);
        }
        adIdInfo = null;

        adWebViewComponentsVisibility(true);
        // Has an effect only when AdUtils.startAdBeforeVideo is 2.
        shortenAdLength();

        mHandler.sendEmptyMessage(HIDE_NAVIGATION_BAR);
    }

    @Override
    public void adError(String errorMessage) {
        finalizeOnError();

        if (listener != null) {
            listener.onAdError(errorMessage);
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_ERROR, null);
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_BACK_TO_VIDEO, null, String.valueOf(false));
    }

    /**
     * onPause sends appDeactivated (except for AdSelf), pauses the web view and stops the sensors
     * before the page is blanked. Unlike notifyCompletedBlock, this does not call onBackToVideo.
     */
    private void finalizeOnError() {
        onPause();
        finalizeWebView();
        setAdsBlockDisplayed(Types.DisplayStatus.DISPLAYED);
        isWebViewActive = false;
    }

    @Override
    public void openSms(String phone, String smsMessage) {
        AdUtils.startSmsAction(phone, smsMessage);
    }

    @Override
    public void openPhone(String phone) {
        AdUtils.startPhoneAction(phone);
    }

    @Override
    public void openUrl(String url) {
        AdUtils.startWebView(url);
    }

    @Override
    public void sendImpression(String vastImpression) {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_SEND_IMPRESSION, null, vastImpression);
    }

    @Override
    public void sendError(String hexError) {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_SEND_ERROR, null, hexError);
    }

    @Override
    public void shareContent(Parameters shareParams) {
        // The request is dropped when preventFromMultiClick returns true.
        if (Util.preventFromMultiClick()) return;
        // The crop takes the area's width and height. For example, x=10, y=20, w=100, h=50 crops
        // (10,20)-(110,70) in the page's 720x404 coordinates.
        takeScreenShot(shareParams.getX(), shareParams.getY(), shareParams.getWidth(),
                shareParams.getHeight());
    }

    @Override
    public void runAdAfterSharing() {
        if (webViewComponent != null && !"AdSelf".equals(type)) {
            webViewComponent.runJSMethodWithStackTrace("tapGoSharingFinished");
        }
    }

    /**
     * Crops a capture of the ad web view and hands it to the listener with a null second argument;
     * with no listener, nothing is captured.
     */
    private void takeScreenShot(int xStart, int yStart, int width, int height) {
        if (listener != null) {
            WebView webView = webViewComponent.getWebView();
            listener.onAdShareContent(Util.takeCroppedScreenShot(webView, xStart, yStart, width, height), null);
        }
    }

    @Override
    public void initAds(Activity activity) {
        initAdSelf(activity);
        initOutsourceData(activity);
    }

    private void initOutsourceData(Context context) {
        // The detector uses the default accelerometer; the microphone input is created idle and
        // starts only in initMicrophone.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mShakeDetector = new ShakeDetector(sensorManager, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        microphoneInput = new MicrophoneInput();
    }

    private void initAdSelf(Activity activity) {
        if (adSelf == null && activity != null) {
            adSelf = new AdSelf(activity);
        }
    }

    @Override
    public void timeUpdate(long milliseconds) {
        revokeConnection = false;
        TimerTaskController.checkInternetConnection(this);

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_TIME_UPDATE, null,
                String.valueOf(milliseconds));
    }

    @Override
    public void getVast(String url, String callbackMethodSuccess, String callbackMethodError) {
        this.callbackMethodSuccess = callbackMethodSuccess;
        this.callbackMethodError = callbackMethodError;

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_RETRIEVE_VAST, null, url);
    }

    @Override
    public void sendNewRelicAdData(String json) {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_NEW_RELIC_DATA, null, json);
    }

    @Override
    public void stalledAd() {
        revokeConnection = true;
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_PAUSE, null);
    }

    @Override
    public void playingAfterStalledAd() {
        revokeConnection = false;
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_RESUME, null);
    }

    @Override
    public void startMicrophone(final int interval) {
        if (ContextCompat.checkSelfPermission(adViewComponents.getAdWebview().getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initMicrophone();

            sensorInterval = interval;
            restartSensorTimer();
            sensorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Once stopMicrophone clears the flag, the timer is cancelled, but this tick
                    // still sends one last reading.
                    if (!microphoneStarted) {
                        stopSensorTimer();
                    }
                    webViewComponent.runJSMethodWithStackTrace("setOutsourceData",
                            String.valueOf(microphoneInput.getAverageLevel()));
                }
            }, 0, sensorInterval);
        } else {
            Timber.d(TAG + " Permission RECORD_AUDIO denied for ads");
        }
    }

    @Override
    public void startShakeSensor(int interval) {
        // Same pattern as startMicrophone, using the shake detector's g-force average; no
        // permission check is made.
        shakeDetectorStarted = true;
        sensorInterval = interval;
        mShakeDetector.registerShakeSensor();
        restartSensorTimer();

        sensorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!shakeDetectorStarted) {
                    stopSensorTimer();
                }
                webViewComponent.runJSMethodWithStackTrace("setOutsourceData",
                        String.valueOf(mShakeDetector.getGForceAverageValue()));
            }
        }, 0, sensorInterval);
    }

    @Override
    public void stopMicrophone() {
        microphoneStarted = false;
        if (microphoneInput != null) {
            microphoneInput.stop();
        }
    }

    @Override
    public void stopShakeSensor() {
        shakeDetectorStarted = false;
        if (mShakeDetector != null) {
            mShakeDetector.unregisterShakeSensor();
        }
    }

    @Override
    public void startedAd(List<String> list) {
        long loadTime = TimeCounter.getMillis(TimeCheckType.SINGLE_AD_LOADING.name(), false);
        TimeCheckManager.stopAndPrint(TimeCheckType.SINGLE_AD_LOADING, false);
        isWebviewAdPlaying = true;
        getParams(list);
        setWebViewSceneVisible();
        // An MD5 of the current time serves as the session ID for this notice only.
        String appsessionId = EncryptUtils.md5(String.valueOf(System.currentTimeMillis()));
        Ad currentAd = adModel.getCurrentAdNotDisplayed();

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, adType.getPluginAdType(),
                null, appsessionId, "adverts_to_display_count=" + AdUtils.getAdsToDisplayCount(adsToDisplay),
                "prerolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.PRE_ROLL),
                "midrolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.MID_ROLL),
                "postrolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.POST_ROLL),
                "has_preroll=" + (AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.PRE_ROLL) > 0),
                "has_postroll=" + (AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.POST_ROLL) > 0),
                "load_time=" + getLoadTime(loadTime), "ad_type=" + type);
        if (currentAd != null && currentAd.getAdInteractiveModel() == null) {
            setAdBreaksFocus();
        }

        isFirstAdPrepared = false;
        TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.BLOCK_TO_AD);
        TimeCheckManager.stopAndPrint(TimeCheckType.ADS_LOADING, false);
    }

    @Override
    public void startedAd(@Nullable Map<String, String> list) {
        long loadTime = TimeCounter.getMillis(TimeCheckType.SINGLE_AD_LOADING.name(), false);
        TimeCheckManager.stopAndPrint(TimeCheckType.SINGLE_AD_LOADING, false);
        isWebviewAdPlaying = true;
        setWebViewSceneVisible();
        String appsessionId = EncryptUtils.md5(String.valueOf(System.currentTimeMillis()));
        Ad currentAd = adModel.getCurrentAdNotDisplayed();

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, adType.getPluginAdType(),
                null, appsessionId, "adverts_to_display_count=" + AdUtils.getAdsToDisplayCount(adsToDisplay),
                "prerolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.PRE_ROLL),
                "midrolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.MID_ROLL),
                "postrolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.POST_ROLL),
                "has_preroll=" + (AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.PRE_ROLL) > 0),
                "has_postroll=" + (AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.POST_ROLL) > 0),
                "load_time=" + getLoadTime(loadTime), "ad_type=" + type);
        if (currentAd != null && currentAd.getAdInteractiveModel() == null) {
            setAdBreaksFocus();
        }

        isFirstAdPrepared = false;
        TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.BLOCK_TO_AD);
        TimeCheckManager.stopAndPrint(TimeCheckType.ADS_LOADING, false);
    }

    /**
     * For a block's first ad, the whole ADS_LOADING time replaces the single-ad time, and a
     * Long.MAX_VALUE reading is reported as 0. Example: a first ad with ADS_LOADING at 1200 ms
     * reports 1200; later ads report the gap since completeAd.
     */
    private long getLoadTime(long loadTime) {
        if (isFirstAdPrepared) {
            loadTime = TimeCounter.getMillis(TimeCheckType.ADS_LOADING.name(), false);
        }
        if (loadTime == Long.MAX_VALUE) {
            loadTime = 0;
        }
        return loadTime;
    }

    /**
     * Only the first item is used; a null or empty list keeps the earlier type.
     */
    private void getParams(List<String> list) {
        if (list != null && list.size() > 0) {
            Timber.d("Ad type = " + list.get(0));
            type = list.get(0);
        }
    }

    /**
     * startedAd sets isWebviewAdPlaying before calling this, so from there focus is always
     * requested.
     */
    private void setAdBreaksFocus() {
        WebView adWebview = adViewComponents.getAdWebview();
        if (isWebviewAdPlaying || !adWebview.hasFocus()) {
            adWebview.requestFocus();
        }
    }

    @Override
    public void pauseAd() {
        if (webViewComponent != null && isWebviewAdPlaying && type != null &&
                !"TapGo".equals(type)) {
            webViewComponent.runJSMethodWithStackTrace("pauseVideo");
        }
    }

    @Override
    public void continueAd() {
        if (webViewComponent != null && isWebviewAdPlaying && type != null &&
                !"TapGo".equals(type)) {
            webViewComponent.runJSMethodWithStackTrace("playVideo");
        }
    }

    @Override
    public void startedAdsBlock() {
        TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.PLAYER_AD_LOADED);
        isFirstAdPrepared = true;
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, adType.getPluginBlockType(),
                null);
        TimeCheckManager.startCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.BLOCK_TO_AD);
    }

    @Override
    public void pausedAd() {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_PAUSE, null);
    }

    @Override
    public void resumedAd() {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_RESUME, null);
    }

    @Override
    public void onDestroy() {
        if (webViewComponent != null) {
            webViewComponent.runJSMethodWithStackTrace("window.disposePlayer");
            webViewComponent.onDestroy();
        }
        internetHandler.removeCallbacks(internetRunnable);
        TimeCheckManager.destroyAll();
    }

    @Override
    public void onPause() {
        if (webViewComponent != null) {
            /* Run command for Player in Webview */
            if (!"AdSelf".equals(type)) {
                webViewComponent.runJSMethodWithStackTrace("appDeactivated");
            }
            /* Pause Webview*/
            webViewComponent.onPause();
            /* Notify plugins that the app was deactivated. */
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.AD_DEACTIVATED, null);
        }
        onPauseShakeSensor();
        onPauseMicrophone();
        removeCallbacks();
    }

    @Override
    public void onResume() {
        /* Hide the system navigation bar */
        mHandler.sendEmptyMessage(HIDE_NAVIGATION_BAR);

        if (webViewComponent != null) {
            /* Resume WebView*/
            webViewComponent.onResume();
            /* Run command for Player in Webview */
            if (!"AdSelf".equals(type)) {
                webViewComponent.runJSMethodWithStackTrace("appActivated");
            }
            /* Notify plugins that the app was activated. */
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.AD_ACTIVATED, null);
        }
        if (shakeDetectorStarted) {
            startShakeSensor(sensorInterval);
        }
        if (microphoneStarted) {
            startMicrophone(sensorInterval);
        }
    }

    @Override
    public void startAdIMA(@NonNull String runJsBeforeIma) {
        TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.PLAYER_AD_LOADED);
        TimeCheckManager.startCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.IMA_NATIVE);
        type = "IMA";
        setWebViewSceneVisible();
        webViewComponent.setMainProgressBar(false);
        startedAd((List<String>) null);
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_IMA_START, null, runJsBeforeIma);
    }

    @Override
    public void adIMAEnded() {
        if (webViewComponent != null && "IMA".equals(type)) {
            TimeCheckManager.startTimer(nuviPlayer, TimeCheckType.SINGLE_AD_LOADING);
            webViewComponent.runJSMethodWithStackTrace("adPlayedInAppEnded");
        }
    }

    @Override
    public void startAdSelf(String vast) {
        if (adSelf != null) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.AD_ADSELF_START, null);
            TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.PLAYER_AD_LOADED);
            TimeCheckManager.startCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.ADSELF);

            setWebViewSceneVisible();
            webViewComponent.setMainProgressBar(true);

            AdSelfModel adSelfModel;
            try {
                adSelfModel = AdSelfVastParser.parseAdSelf(vast);
            } catch (Exception e) {
                adSelfModel = null;
            }

            type = "AdSelf";
            adSelf.init(adSelfModel, new AdSelf.AdSelfControlsListener() {
                @Override
                public void onAdSelfStart() {
                    webViewComponent.setMainProgressBar(false);
                    TimeCheckManager.stopCheckPoint(TimeCheckType.ADS_LOADING, TimeCheckCheckpoint.ADSELF);
                    TimeCheckManager.stopAndPrint(TimeCheckType.ADS_LOADING, false);
                }

                @Override
                public void onAdSelfClose() {
                    webViewComponent.setOnlyWebViewVisible(true);
                    adSelfEnded();

                    TimeCheckManager.stopAndPrint(TimeCheckType.ADS_LOADING, false);
                }
            }, listener, this);

            webViewComponent.setOnlyWebViewVisible(false);
        }
    }

    /**
     * Finishes a running AdSelf unless the type is TapGo, then drops the instance in every case,
     * so startAdSelf does nothing until initAds creates a new one.
     */
    public void closeAdself() {
        if (adSelf != null && type != null) {
            boolean tapGoType = "TapGo".equals(type);
            if (!tapGoType) {
                adSelf.onAdSelfTimerFinish();
            }
        }
        adSelf = null;
    }

    /**
     * Plugins get AD_ADSELF_END; the page is told to go on only when the type is known and is not
     * TapGo.
     */
    private void adSelfEnded() {
        if (webViewComponent != null) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.AD_ADSELF_END, null);

            boolean tapGoType = "TapGo".equals(type);
            if (type != null && !tapGoType) {
                webViewComponent.runJSMethodWithStackTrace("adPlayedInAppEnded");
            }
        }
    }

    @Override
    public boolean isActive() {
        return isWebViewActive;
    }

    @Override
    public void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void onPauseMicrophone() {
        if (microphoneStarted) {
            stopSensorTimer();
            stopMicrophone();
            // stopMicrophone cleared the flag, so it is set back to true to let onResume restart
            // the microphone.
            microphoneStarted = true;
        }
    }

    private void onPauseShakeSensor() {
        if (shakeDetectorStarted) {
            stopSensorTimer();
            mShakeDetector.unregisterShakeSensor();
            // The flag is set back so onResume re-registers the detector and restarts the ticks.
            shakeDetectorStarted = true;
        }
    }

    private void stopSensorTimer() {
        if (sensorTimer != null) {
            sensorTimer.cancel();
            sensorTimer = null;
        }
    }

    /**
     * A cancelled Timer takes no new tasks, so every start cancels the old Timer and makes a new
     * one.
     */
    private void restartSensorTimer() {
        stopSensorTimer();
        sensorTimer = new Timer();
    }

    /**
     * PRE_ROLL takes the first block, POST_ROLL the last, and other types the blocks at the
     * given positions, skipping null positions. With a null adModel the earlier list stays.
     */
    private void setAdBlocksToDisplay(Types.AdType adType, Long... positions) {
        if (adModel != null) {
            adsToDisplay = new ArrayList<>();
            switch (adType) {
                case PRE_ROLL:
                    adsToDisplay.add(adModel.getAdsBlock(0));
                    break;
                case POST_ROLL:
                    if (adModel.getAdsBlocks() != null) {
                        adsToDisplay.add(adModel.getAdsBlock(adModel.getAdsBlocks().size() - 1));
                    }
                    break;
                default:
                    if (positions != null) {
                        for (Long position : positions) {
                            if (position != null) {
                                adsToDisplay.add(adModel.getAdsBlockToDisplay(position));
                            }
                        }
                    }
            }
        }
    }

    @Override
    public void notifyCompletedBlock(boolean error) {
        TimeCheckManager.stopAndPrint(TimeCheckType.SINGLE_AD_LOADING, false);
        Analytics.get().registerBreadcrumb("Ads", NuviApp.getString(pl.welravex.nuviplayer.R.string.analytics_ad_block_completed), 0, 1);

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_COMPLETE_BLOCK, null);

        finalizeWebView();

        setAdsBlockDisplayed(Types.DisplayStatus.DISPLAYED);
        if (listener != null) {
            listener.onBackToVideo(error);
        }

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.AD_BACK_TO_VIDEO, null, String.valueOf(error));
    }

    /**
     * Loading about:blank replaces the ad page. Both play flags drop, so later pause, timeout and
     * reload checks treat the ad as gone.
     */
    private void finalizeWebView() {
        isWebviewAdPlaying = false;
        isWebViewActive = false;

        if (webViewComponent != null) {
            webViewComponent.loadUrl("about:blank");
        }

        adWebViewComponentsVisibility(false);
    }

    /**
     * Sets the flag before starting, so a timer tick that runs right away does not cancel itself.
     */
    private void initMicrophone() {
        microphoneStarted = true;
        microphoneInput.setSampleRate(8000);
        microphoneInput.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
        microphoneInput.start();
    }

    /**
     * AdUtils joins the blocks' VAST into one string; when it returns null, playerLoaded sends
     * nothing.
     */
    private String prepareFullAdBlockString() {
        return AdUtils.getAdsBlocksString(adsToDisplay);
    }

    public List<AdsBlock> getAdsToDisplay() {
        return adsToDisplay;
    }

    private void setWebViewSceneVisible() {
        webViewComponent.setProgressBackgroundVisibility(View.GONE);
    }

    private void adWebViewComponentsVisibility(boolean visible) {
        if (webViewComponent != null) {
            webViewComponent.setProgressBackgroundVisibility(visible ? View.VISIBLE : View.GONE);
            webViewComponent.setWebViewVisible(visible);
        }
    }

    /**
     * When AdUtils.startAdBeforeVideo is 2, the block is completed as a success ten seconds after
     * playerLoaded, whatever the ads do; removeCallbacks cancels this.
     */
    private void shortenAdLength() {
        if (AdUtils.startAdBeforeVideo == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCompletedBlock(false);
                }
            }, 10000); // 10sek
        }
    }

    @Override
    public void reinit(AdModel adModel) {
        this.setAdModel(adModel);
    }

    @Override
    public void setVast(boolean error, String vast) {
        if (webViewComponent != null && callbackMethodSuccess != null) {
            if (!error) {
                String jsVastCommand = "javascript:var encodeVastPassbackBase64 = '" +
                        Base64.encodeToString(vast.getBytes(), Base64.NO_WRAP) + "'";
                webViewComponent.runJSCommand(jsVastCommand);
            }
            webViewComponent.runJSCommand("javascript:" + (error ? callbackMethodError : callbackMethodSuccess)
                    + "('" + escapeJsString(vast) + "')");
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '%'
                            || c == '\u2028' || c == '\u2029') {
                        builder.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.toString();
    }

    private void checkIfWholeBlockDisplayed() {
        if (adModel != null) {
            adModel.checkIfWholeBlockDisplayed();
        }
    }

    /**
     * Marks only the first NOT_DISPLAYED ad across the blocks, then returns. Example: a block
     * holding [DISPLAYED, NOT_DISPLAYED, NOT_DISPLAYED] gets its second ad marked.
     */
    private void setAdDisplayed() {
        if (adsToDisplay != null) {
            for (AdsBlock ad : adsToDisplay) {
                for (Ad adInBlock : ad.getAdsInBlock()) {
                    if (adInBlock.getStatus() == Types.DisplayStatus.NOT_DISPLAYED) {
                        adInBlock.setStatus(Types.DisplayStatus.DISPLAYED);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the status on each chosen block, not on the ads inside them.
     */
    public void setAdsBlockDisplayed(Types.DisplayStatus displayStatus) {
        if (adsToDisplay != null) {
            for (AdsBlock adsBlock : adsToDisplay) {
                adsBlock.setStatus(displayStatus);
            }
        }
    }

    /**
     * Same for a list the caller passes; the adsToDisplay field is left alone.
     */
    public void setAdsBlockDisplayed(List<AdsBlock> adsToDisplay, Types.DisplayStatus displayStatus) {
        if (adsToDisplay != null) {
            for (AdsBlock adsBlock : adsToDisplay) {
                adsBlock.setStatus(displayStatus);
            }
        }
    }

    @Override
    public void onAdPause() {
        pauseAd();
    }

    @Override
    public void onAdPlay() {
        continueAd();
    }

    @Override
    public void onAdTimeout() {
        if (isWebViewActive) {
            if (webViewComponent != null) {
                webViewComponent.runJSMethodWithStackTrace("webviewError");
            }
            adError("Ad Timeout");
        }
    }

    @Override
    public void onAdTimerStop(Long duration) {
    }

    @Override
    public void adTimeout(String reason, String errorDescription) {
        if (isWebViewActive) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.AD_TIMEOUT,
                    null, "adverts_to_display_count=" + AdUtils.getAdsToDisplayCount(adsToDisplay),
                    "prerolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.PRE_ROLL),
                    "midrolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.MID_ROLL),
                    "postrolls_count=" + AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.POST_ROLL),
                    "has_preroll=" + (AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.PRE_ROLL) > 0),
                    "has_postroll=" + (AdUtils.getAdsTypeCount(adModel.getAds(), Types.AdType.POST_ROLL) > 0),
                    "timeout_reason=" + reason);
        }
    }

    /**
     * Collects constructor inputs without checks; each build makes a new controller that starts
     * its own advertising ID fetch.
     */
    public static class Builder {
        private AdViewComponents adViewComponents;
        private AdModel adModel;
        private NuviPlayer nuviPlayer;
        private AdOutListener adOutListener;
        private NuviControllerListener listener;
        private ErrorOutListener errorOutListener;
        private String[] params;
        private List<NuviPlugin> nuviPlugins;

        public Builder setAdViewComponents(AdViewComponents adViewComponents) {
            this.adViewComponents = adViewComponents;
            return this;
        }

        public Builder setAdModel(AdModel adModel) {
            this.adModel = adModel;
            return this;
        }

        /**
         * Stored as given; the constructor copies the items into customParams.
         */
        public Builder setCustomParams(String... customParams) {
            this.params = customParams;
            return this;
        }

        public Builder setListener(NuviControllerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUIListener(AdOutListener listener) {
            this.adOutListener = listener;
            return this;
        }

        public Builder setErrorListener(ErrorOutListener errorOutListener) {
            this.errorOutListener = errorOutListener;
            return this;
        }

        public Builder addPlugins(List<NuviPlugin> nuviPlugins) {
            this.nuviPlugins = nuviPlugins;
            return this;
        }

        public Builder setNuviPlayer(NuviPlayer nuviPlayer) {
            this.nuviPlayer = nuviPlayer;
            return this;
        }

        public AdsController build() {
            return new AdsController(this);
        }
    }
}
