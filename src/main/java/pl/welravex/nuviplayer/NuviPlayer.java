/*
 * Wraps a video Controller and an optional ads controller behind one player object for an Android
 * activity. The nested Builder collects the activity, model, listeners and plugins, and the
 * constructor uses them to build the Controller. That Controller reports back through the inner
 * NuviControllerListener, which forwards events to the host listeners and drives the pre-roll,
 * mid-roll and post-roll flow. Activity lifecycle calls are forwarded to both controllers. The
 * last movie position, the displayed ad-block count and the playlist episode id are written to the
 * saved-state Bundle and read back in onCreate, before init() posts the ad setup and the playback
 * preparation to the main thread. onStart registers the call-state and headset listeners, and
 * onStop removes them.
 */
package pl.welravex.nuviplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.adoceanvastlib.model.MaterialData;
import pl.welravex.adoceanvastlib.model.Types;
import pl.welravex.nuviplayer.ads.AdsControllerInterface;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.analytics.NuviPlayerAnalyticsDispatcher;
import pl.welravex.nuviplayer.config.NuviConfig;
import pl.welravex.nuviplayer.listener.HeadSetReceiver;
import pl.welravex.nuviplayer.listener.NuviPhoneStateListener;
import pl.welravex.nuviplayer.listener.out.MigrationNuviListener;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.NuviListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.UIListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.social.NuviFacebook;
import pl.welravex.nuviplayer.types.NotSupportedType;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.ui.dpad.DpadKeyInterceptor;
import pl.welravex.nuviplayer.ui.joystick.JoystickInterceptor;
import pl.welravex.nuviplayer.ui.playback.PlaybackKeyInterceptor;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.controller.Controller;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;
import pl.welravex.nuviplayer.video.timer.TimeCounter;
import pl.welravex.requestlib.RequestLib;
import pl.welravex.requestlib.type.InternetSpeed;
import pl.welravex.requestlib.type.NetworkInfoType;

import timber.log.Timber;

public class NuviPlayer implements NuviPlayerInterface, HeadSetReceiver.HeadSetCallback {

    /**
     * Bundle keys shared by the save and restore helpers. The position key is read twice on
     * restore, once by restoreLastMoviePosition and once by restorePlaylistState.
     */
    private static final String TAG_PLAYLIST_MOVIE_ID = "playlist_movie_id";
    private static final String TAG_RESTORE_LAST_MOVIE_POSITION = "last_movie_position";
    private static final String TAG_RESTORE_AD_BLOCKS_DISPLAYED = "ad_block_displayed";

    /**
     * Sorts raw key codes into navigation and playback keys for handleKeyEvent.
     */
    private final DpadKeyInterceptor dpadKeyInterceptor = new DpadKeyInterceptor();
    private final NuviPlayerAnalyticsDispatcher analyticsDispatcher = new NuviPlayerAnalyticsDispatcher();

    /**
     * Kept so that restart(true, ...) can rebuild the controllers from the same configuration.
     */
    private final Builder nuviBuilder;
    private final Activity activity;
    private final NuviListener nuviListener;
    private final MigrationNuviListener migrationNuviListener;
    private List<NuviPlugin> nuviPlugins;

    /**
     * Not final because restart(true, ...) releases it and builds a new one through
     * createControllers.
     */
    private Controller videoController;
    private NuviModel nuviModel;
    private UIListener uiListener;
    private JoystickInterceptor joystickInterceptor;
    private PlaybackKeyInterceptor playbackKeyInterceptor;
    private ErrorOutListener errorListener;
    /**
     * Fallback position used when the controller reports 0. It is updated by restore, seek
     * completion and restart.
     */
    private long lastMoviePosition;
    /**
     * Number of ad blocks already shown. It is saved across recreation and drives
     * restoreAdBlocksToDisplay.
     */
    private int adBlocksDisplayed;
    private String currentMoviePlaylistId;
    /**
     * True when onCreate received a saved Bundle. setAdModel then reapplies the restored ad-block
     * count to the new model.
     */
    private boolean isRecreated;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telManager;
    /**
     * Registered in onStart and unregistered in onStop. Its callbacks arrive at headsetPlugged and
     * headsetUnplugged.
     */
    private HeadSetReceiver headSetReceiver = new HeadSetReceiver(this);
    private CallbackManager callbackManager;
    private boolean isAdsEnabled;

    /**
     * Runs init, onBackToVideo and onSurfaceReady work on the main looper, whatever thread the
     * callback came from.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * These flags are only stored and returned by the setters and getters below. They are volatile
     * so that a write from one thread is seen by readers on other threads.
     */
    private volatile boolean waitForAds;
    private volatile boolean waitForPlaylist;
    private volatile boolean waitForGdpr;
    private boolean adsLoaded;
    private AdsControllerInterface adsController;
    private boolean isFBShare;
    private AdModel adModel;
    private boolean sharingMode;

    private boolean isTestingMode;

    /**
     * The phone state listener from the builder may be null. In that case onCreate supplies a
     * NuviPhoneStateListener.
     */
    public NuviPlayer(Builder nuviBuilder) {
        TimeCounter.startTimer("NUVI_LOAD_TIME");

        NetworkInfoType.INSTANCE.finalize();

        this.nuviBuilder = nuviBuilder;
        this.activity = nuviBuilder.activity;
        this.nuviModel = nuviBuilder.nuviModel;
        this.nuviListener = nuviBuilder.nuviListener;
        this.migrationNuviListener = nuviBuilder.migrationNuviListener;
        this.phoneStateListener = nuviBuilder.phoneStateListener;
        this.isTestingMode = nuviBuilder.isTestingMode;

        createControllers(nuviBuilder);
    }

    /**
     * The video view components and UI listener are passed to the controller only when a
     * UIListener was given. Calling this again, as restart does, also replaces the key and
     * joystick interceptors, which are bound to this player.
     */
    private void createControllers(Builder nuviBuilder) {
        Controller.Builder builder = new Controller.Builder();
        if (nuviBuilder.uiListener != null) {
            builder.setVideoViewComponents(nuviBuilder.uiListener.getVideoViewComponents())
                    .setUIListener(nuviBuilder.uiListener.getVideoListener());
        }
        this.errorListener = nuviBuilder.errorOutListener;
        this.uiListener = nuviBuilder.uiListener;
        this.nuviPlugins = nuviBuilder.nuviPlugins;

        builder.setActivity(nuviBuilder.activity)
                .setNuviPlayer(this)
                .setListener(listener)
                .setNuviModel(nuviModel)
                .setErrorListener(nuviBuilder.errorOutListener)
                .addPlugins(nuviBuilder.nuviPlugins);
        // notifyInit runs on the freshly built controller before the interceptors exist, so
        // nothing it triggers can reach them.
        this.videoController = builder.build();

        videoController.notifyInit();

        playbackKeyInterceptor = new PlaybackKeyInterceptor(this);
        joystickInterceptor = new JoystickInterceptor(this);
    }

    @Override
    public void pauseVideo() {
        if (videoController != null) {
            videoController.pause();
        }
    }

    @Override
    public void startVideo() {
        if (videoController != null) {
            videoController.start();
        }
    }

    /**
     * With no controller this reports a duration of 1, not 0.
     */
    @Override
    public int getDuration() {
        if (videoController != null) {
            return videoController.getDuration();
        }
        return 1;
    }

    @Override
    public int getBufferPercentage() {
        if (videoController != null) {
            return videoController.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (videoController != null) {
            return videoController.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (videoController != null) {
            return videoController.isPlaying();
        }
        return false;
    }

    /**
     * State is restored before init() so that the position init pushes to the controller is the
     * restored one. The CallbackManager created here receives the Facebook share results passed in
     * through onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedState) {
        callbackManager = CallbackManager.Factory.create();

        if (phoneStateListener == null) {
            phoneStateListener = new NuviPhoneStateListener(this, nuviModel);
        }

        isRecreated = savedState != null;

        restoreNuviState(savedState);

        init();
    }

    /**
     * While an ad is active, only the ads controller is resumed and the video controller stays as
     * it was.
     */
    @Override
    public void onResume() {
        if (isPlayingAd()) {
            adsController.onResume();
        } else if (videoController != null) {
            videoController.onResume();
        }
    }

    /**
     * Unlike onResume, both controllers are paused when an ad is active.
     */
    @Override
    public void onPause() {
        if (videoController != null) {
            videoController.onPause();
        }

        if (isPlayingAd()) {
            adsController.onPause();
        }
    }

    private boolean isPlayingAd() {
        return adsController != null && adsController.isActive();
    }

    @Override
    public void onDestroy() {
        if (videoController != null) {
            videoController.onDestroy();
        }

        if (adsController != null) {
            adsController.onDestroy();
        }

        NetworkInfoType.INSTANCE.finalize();
    }

    /**
     * Starts call-state monitoring and headset-plug broadcasts, then starts the controller with
     * false. onStop undoes each registration.
     */
    @Override
    public void onStart() {
        telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null && phoneStateListener != null) {
            telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        activity.registerReceiver(headSetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        if (videoController != null) {
            videoController.onStart(false);
        }
    }

    /**
     * telManager is fetched again in case onStart never set it. LISTEN_NONE stops call-state
     * updates for this listener.
     */
    @Override
    public void onStop() {
        if (telManager == null) {
            telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (telManager != null && phoneStateListener != null) {
            telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        unregisterHeadSetReceiver();

        if (videoController != null) {
            videoController.onStop();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The exception is logged instead, so an unmatched onStop does not crash.
     */
    private void unregisterHeadSetReceiver() {
        try {
            activity.unregisterReceiver(headSetReceiver);
        } catch (IllegalArgumentException illegalArgumentException) {
            Timber.w(illegalArgumentException);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return videoController != null && videoController.handleTouchEvent(ev);
    }

    /**
     * Only keys the dpad interceptor accepts are passed to the playback interceptor. A
     * navigation-only key always returns false. For example, a playback key that
     * PlaybackKeyInterceptor does not consume returns true, and a consumed one returns false.
     */
    @Override
    public boolean handleKeyEvent(int keyCode) {
        boolean result = false;
        boolean isNavKey = videoController != null && dpadKeyInterceptor.acceptNavigationKey(keyCode);
        boolean isPlaybackKey = videoController != null && dpadKeyInterceptor.acceptPlaybackKey(keyCode);
        boolean intercepted = false;

        if (isNavKey || isPlaybackKey) {
            intercepted = playbackKeyInterceptor.handleKeyEvent(keyCode);

            // Any accepted key other than BACK briefly shows the media controls, but not while an
            // ad is playing.
            if (keyCode != KeyEvent.KEYCODE_BACK && !isPlayingAd()) {
                videoController.peekMediaController();
            }
        }

        // Only a playback key the interceptor did not consume is reported as handled
        if (isPlaybackKey && !intercepted) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The source is a bit mask that can combine several device classes, so the joystick bit is
        // tested with AND. Only movement events go to the joystick interceptor.
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK &&
                event.getAction() == MotionEvent.ACTION_MOVE) {
            return joystickInterceptor.handleJoystickEvent(event);
        }
        return false;
    }

    /**
     * The breadcrumb text depends on whether the activity is being recreated for a configuration
     * change. The four save helpers write the keys that restoreNuviState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        boolean changingConfiguration = activity != null && activity.isChangingConfigurations();
        int id = changingConfiguration ? R.string.analytics_saving_player_state_config_change : R.string.analytics_saving_player_state;
        Analytics.get().registerBreadcrumb(NuviApp.getString(id), 0, 0);

        saveLastMoviePosition(outState);
        saveAdBlocksDisplayed(outState);
        savePlaylistState(outState);
        saveNuviPlayerState(outState);
    }

    /**
     * Pending ad callbacks are removed before the video controller handles the back press.
     */
    @Override
    public void onBackPressed() {
        if (adsController != null) {
            adsController.removeCallbacks();
        }

        if (videoController != null) {
            videoController.onBackPressed();
        }
    }

    /**
     * Delivers activity results to the Facebook CallbackManager used by the share flows. Results
     * that arrive before onCreate are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isAdsActive() {
        if (adsController == null) {
            return false;
        }
        return adsController.isActive();
    }

    @Override
    public void pauseAd() {
        if (adsController != null) {
            adsController.pauseAd();
        }
    }

    @Override
    public void continueAd() {
        if (adsController != null) {
            adsController.continueAd();
        }
    }

    @Override
    public void headsetPlugged() {
    }

    /**
     * Only an active ad is paused when the headset is removed. The video itself is not paused
     * here.
     */
    @Override
    public void headsetUnplugged() {
        if (isPlayingAd()) {
            adsController.pauseAd();
        }
    }

    public void setVast(boolean isVast, String url) {
        if (adsController != null) {
            adsController.setVast(isVast, url);
        }
    }

    /**
     * Set by the run*Break callbacks and cleared at the end of the onBackToVideo runnable.
     * isAdPlaying reads them.
     */
    private boolean isPreroll;
    private boolean isMidroll;
    private boolean isPostroll;

    /**
     * Controller-side listener handed to Controller.Builder. Most events are passed on to
     * nuviListener, while the ad-break and playlist callbacks also update this player's state and
     * notify migrationNuviListener.
     */
    private final NuviControllerListener listener = new NuviControllerListener() {
        @Override
        public void onBackToVideo(final boolean isVrEnabled) {
            Timber.d("onBackToVideo called");
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoController != null) {
                        analyticsDispatcher.onBackToVideo(isPostroll, isVrEnabled, videoController.isPlaying());

                        if (!isPostroll) {
                            countDisplayedBlocks();
                            if (!videoController.isPlaying()) {
                                if (isMidroll) {
                                    nuviModel.addProductPlacement(lastMoviePosition, true, ProductPlacementType.DURING);
                                    videoController.onMidrollBreakFinished();
                                }
                                if (!isSharingMode()) {
                                    videoController.start();
                                }
                            }
                            setLastMoviePosition(true);
                            initSurfaceOrPrepare();
                        } else {
                            if (videoController != null) {
                                videoController.setPostrollStarted(false);
                            }
                            // This is the listener's own onVideoEnded, which also advances a
                            // playlist when one exists.
                            onVideoEnded();
                        }
                    }
                    // The flags are cleared inside the posted runnable, so isAdPlaying still
                    // returns true until it runs, even when videoController is null.
                    isPreroll = false;
                    isMidroll = false;
                    isPostroll = false;
                    if (migrationNuviListener != null) {
                        migrationNuviListener.onBackToVideo(isVrEnabled);
                    }
                }
            });
        }

        @Override
        public void onAdCompleted() {
        }

        // An ad error is handled like the end of the break. Because onBackToVideo only posts its
        // work, the breadcrumb below is recorded first.
        @Override
        public void onAdError(String error) {
            onBackToVideo(false);
            Analytics.get().registerBreadcrumb("Ads", NuviApp.getString(R.string.analytics_ad_error) + error, 0, 3);
            if (migrationNuviListener != null) {
                migrationNuviListener.onAdError(error);
            }
        }

        // The Facebook share runs only for a non-null bitmap, but the migration listener is
        // notified in both cases.
        @Override
        public void onAdShareContent(Bitmap bitmap, FacebookCallback facebookCallback) {
            Timber.e("Share content");
            Analytics.get().registerBreadcrumb("Ads", NuviApp.getString(R.string.analytics_content_shared), 0, 1);

            if (bitmap != null) {
                NuviFacebook nuviFacebook = new NuviFacebook(activity, adsController);
                nuviFacebook.shareBitmap(bitmap, callbackManager, facebookCallback);
            }
            if (migrationNuviListener != null) {
                migrationNuviListener.onAdShareContent(bitmap, facebookCallback);
            }
        }

        @Override
        public void onAdShareVideoContent(File videoFile, FacebookCallback facebookCallback) {
            Timber.e("Share content");

            if (videoFile != null) {
                NuviFacebook nuviFacebook = new NuviFacebook(activity, adsController);
                nuviFacebook.shareVideo(videoFile, callbackManager, facebookCallback);
            }
            if (migrationNuviListener != null) {
                migrationNuviListener.onAdShareVideoContent(videoFile, facebookCallback);
            }
        }

        // Both flags are false when no controller exists.
        @Override
        public MaterialData getMaterialData() {
            return new MaterialData.Builder()
                    .setVideo360(videoController != null && videoController.isVideo360())
                    .setVrEnabled(videoController != null && videoController.isVrMode())
                    .build();
        }

        @Override
        public void onRetrieveVast(final String vastUrl) {
            if (migrationNuviListener != null) {
                migrationNuviListener.onRetrieveVast(vastUrl);
            }
        }

        // A null position list ignores the whole request. Otherwise the video is paused and marked
        // as in a mid-roll before the ads controller loads the block for these positions, given as
        // an array.
        @Override
        public void runMidrollBreak(final ConcurrentArrayList<Long> midrollPositions) {
            if (midrollPositions != null) {
                if (adModel != null) {
                    Timber.d("MidrollBreaks = " + midrollPositions);
                    Timber.d("Displayed blocks count = " + adModel.countDisplayedBlocks());
                    Timber.d("Ad model to string = " + adModel.toString());
                }

                Timber.d("Starting MIDROLL");
                Analytics.get().registerBreadcrumb("Ads", NuviApp.getString(R.string.analytics_midroll_break_started), 0, 0);
                if (videoController != null) {
                    videoController.pause();
                    videoController.onMidrollBreakStarted();
                }
                startAd(Types.AdType.MID_ROLL, midrollPositions.getAll().toArray(new Long[0]));
                isMidroll = true;
                if (migrationNuviListener != null) {
                    migrationNuviListener.runMidrollBreak(midrollPositions);
                }
            }
        }

        // Unlike a mid-roll, the video is not paused here before the ad is loaded.
        @Override
        public void runPrerollBreak() {
            Timber.d("Starting PREROLL", false);
            startAd(Types.AdType.PRE_ROLL);
            isPreroll = true;
            Analytics.get().registerBreadcrumb("Ads", NuviApp.getString(R.string.analytics_preroll_break_started), 0, 0);
            if (migrationNuviListener != null) {
                migrationNuviListener.runPrerollBreak();
            }
        }

        // isPostroll makes the next onBackToVideo end the video instead of resuming it.
        @Override
        public void runPostrollBreak() {
            if (adModel != null) {
                Timber.d("Displayed blocks count = " + adModel.countDisplayedBlocks());
                Timber.d("Ad model to string = " + adModel.toString());
            }

            Analytics.get().registerBreadcrumb("Ads", NuviApp.getString(R.string.analytics_postroll_break_started), 0, 0);
            Timber.d("Starting POSTROLL");
            startAd(Types.AdType.POST_ROLL);
            isPostroll = true;
            if (migrationNuviListener != null) {
                migrationNuviListener.runPostrollBreak();
            }
        }

        // Marks the surface as created before preparing. prepareAndStart then does nothing while
        // ads are active, leaving onBackToVideo to start playback.
        @Override
        public void onSurfaceReady() {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoController != null) {
                        Timber.d("Can started preparing video - surface ready");
                        videoController.setSurfaceCreated(true);
                        prepareAndStart();
                        if (migrationNuviListener != null) {
                            migrationNuviListener.onSurfaceReady();
                        }
                    }
                }
            });
        }

        @Override
        public void onVideoError(Exception exception) {
            Analytics.get().registerException(exception);
            if (nuviListener != null) {
                nuviListener.onVideoError(exception);
            }
        }

        @Override
        public void onVideoPrepared() {
            if (nuviListener != null) {
                nuviListener.onVideoPrepared();
            }
        }

        @Override
        public void onLicenseVerificationFailed() {
            Analytics.get().registerBreadcrumb(NuviApp.getString(R.string.analytics_license_verification_failed), 0, 3, null);
            if (nuviListener != null) {
                nuviListener.onLicenseVerificationFailed();
            }
        }

        @Override
        public void onRenewalUrlAccessTokenExpired() {
            if (nuviListener != null) {
                nuviListener.onRenewalUrlAccessTokenExpired();
            }
        }

        @Override
        public void onNotSupportedInfo(NotSupportedType notSupportedType) {
            if (nuviListener != null) {
                nuviListener.onNotSupportedInfo(notSupportedType);
            }
        }

        // This breadcrumb, and the two connection breadcrumbs below, are recorded only when a
        // nuviListener is set.
        @Override
        public void onDrmError(int errorCode) {
            if (nuviListener != null) {
                nuviListener.onDrmError(errorCode);
                Analytics.get().registerBreadcrumb("Video Playback", String.format(NuviApp.getString(R.string.analytics_drm_error), errorCode), 0, 3);
            }
        }

        @Override
        public void onInternetConnectionActive() {
            if (nuviListener != null) {
                nuviListener.onInternetConnectionActive();
                Analytics.get().registerBreadcrumb("Device Status", NuviApp.getString(R.string.analytics_connection_active), 0, 0);
            }
        }

        @Override
        public void onInternetConnectionError() {
            if (nuviListener != null) {
                nuviListener.onInternetConnectionError();
                Analytics.get().registerBreadcrumb("Device Status", NuviApp.getString(R.string.analytics_connection_error), 0, 2);
            }
        }

        @Override
        public void onFpsMeterCount(float fps) {
            if (nuviListener != null) {
                nuviListener.onFpsMeterCount(fps);
            }
        }

        @Override
        public void onSignalEmitted() {
            if (nuviListener != null) {
                nuviListener.onSignalEmitted();
            }
        }

        @Override
        public void onInternetConnectionSpeedChanged(InternetSpeed internetSpeed) {
            if (nuviListener != null) {
                nuviListener.onInternetConnectionSpeedChanged(internetSpeed);
            }
        }

        @Override
        public void onRootCheckError() {
            if (nuviListener != null) {
                nuviListener.onRootCheckError();
            }
        }

        @Override
        public void onVideoPaused() {
            if (nuviListener != null) {
                nuviListener.onVideoPaused();
            }
        }

        @Override
        public void onVideoResumed() {
            if (nuviListener != null) {
                nuviListener.onVideoResumed();
            }
        }

        @Override
        public void onVideoStarted() {
            if (nuviListener != null) {
                nuviListener.onVideoStarted();
            }
        }

        // With a playlist model present, the controller is asked to continue with the next entry.
        @Override
        public void onVideoEnded() {
            if (nuviListener != null) {
                nuviListener.onVideoEnded();
            }

            if (nuviModel.getPlaylistModel() != null) {
                if (videoController != null) {
                    videoController.startNextVideo();
                }
            }
        }

        // Calls getPlaylistModel() without a null check, so a playlist model must exist. The
        // episode id is stored so that onSaveInstanceState can keep it, and a null next movie
        // reports the end of the playlist instead.
        @Override
        public void startNextVideo() {
            MoviePlaylist nextMovie = nuviModel.getPlaylistModel().getNextMovie();

            if (!isPlaylistEnd(nextMovie)) {
                Analytics.get().registerBreadcrumb("Video Playback", NuviApp.getString(R.string.analytics_playlist_next), 0, 1);
                currentMoviePlaylistId = nextMovie.getInfo().getEpisodeId();
                if (migrationNuviListener != null) {
                    migrationNuviListener.startNextVideo();
                }
            }
        }

        @Override
        public void startPreviousVideo() {
            MoviePlaylist previousMovie = nuviModel.getPlaylistModel().getPreviousMovie();

            if (!isPlaylistEnd(previousMovie)) {
                Analytics.get().registerBreadcrumb("Video Playback", NuviApp.getString(R.string.analytics_playlist_previous), 0, 1);
                currentMoviePlaylistId = previousMovie.getInfo().getEpisodeId();
                if (migrationNuviListener != null) {
                    migrationNuviListener.startPreviousVideo();
                }
            }
        }

        // A lookup that finds no movie is handled the same way as the end of the playlist.
        @Override
        public void startVideoById(String episodeId) {
            MoviePlaylist movieById = nuviModel.getPlaylistModel().getMovieById(episodeId);

            if (!isPlaylistEnd(movieById)) {
                currentMoviePlaylistId = movieById.getInfo().getEpisodeId();
                String analyticsContent = String.format(NuviApp.getString(R.string.analytics_start_specific_playlist_video), currentMoviePlaylistId);
                Analytics.get().registerBreadcrumb("Video Playback", analyticsContent, 0, 1);

                if (migrationNuviListener != null) {
                    migrationNuviListener.startVideoById(episodeId);
                }
            }
        }

        @Override
        public void onSeekingStarted(long lastMoviePosition) {
            if (nuviListener != null) {
                nuviListener.onSeekingStarted(lastMoviePosition);
            }
        }

        // The completed seek target becomes the fallback position used by getLastMoviePosition and
        // the save logic.
        @Override
        public void onSeekingCompleted(long newMoviePosition) {
            lastMoviePosition = newMoviePosition;

            if (nuviListener != null) {
                nuviListener.onSeekingCompleted(newMoviePosition);
            }
        }

        @Override
        public void onPlayerSeek(long position, int seekAction) {
            if (nuviListener != null) {
                nuviListener.onPlayerSeek(position, seekAction);
            }
        }

        @Override
        public void onBuffering() {
            if (nuviListener != null) {
                nuviListener.onBuffering();
            }
        }

        @Override
        public void onBufferingEnded() {
            if (nuviListener != null) {
                nuviListener.onBufferingEnded();
            }
        }

        @Override
        public void onPlaylistEnded() {
            if (nuviListener != null) {
                nuviListener.onPlaylistEnded();
            }
        }

        // Playback is started directly only when ads are disabled. With ads enabled, it is left to
        // the ad flow.
        @Override
        public void onContinueWatchingDialogClick(boolean resume, long position) {
            if (nuviListener != null) {
                nuviListener.onContinueWatchingDialogClick(resume, position);
            }

            if (!isAdsEnabled) {
                videoController.prepareAndStart();
            }
        }

        @Override
        public void onVideoCasted() {
            if (nuviListener != null) {
                nuviListener.onVideoCasted();
            }
        }

        // A null movie means nothing is left in that direction, so onPlaylistEnded is reported and
        // true is returned.
        private boolean isPlaylistEnd(MoviePlaylist movieById) {
            if (movieById == null) {
                onPlaylistEnded();
                return true;
            }

            return false;
        }
    };

    public boolean isTestingMode() {
        return isTestingMode;
    }

    /**
     * The seek is wrapped in seeking-started and seeking-completed calls. The started call
     * receives the position from before the seek.
     */
    public void seekTo(int position) {
        if (videoController != null) {
            videoController.onSeekingStarted(getLastMoviePosition());
            videoController.seekTo(position);
            videoController.onSeekingCompleted(position);
        }
    }

    /**
     * A block is marked complete only while an ad is active.
     */
    public void completeCurrentAdBlock() {
        if (adsController != null && adsController.isActive()) {
            adsController.notifyCompletedBlock(false);
        }
    }

    /**
     * Pre-roll and post-roll pass no positions, so the varargs array is empty.
     */
    private void startAd(Types.AdType type, Long... positionsList) {
        if (adsController != null) {
            adsController.loadAdsBlock(type, positionsList);
        }
    }

    /**
     * Uses the stored adBlocksDisplayed count to set each block's status in the current ad model.
     */
    private void restoreAdBlocksToDisplay() {
        if (adModel != null) {
            adModel.restoreAdBlocksStatusByNumDisplayedAds(adBlocksDisplayed);
        }
    }

    private boolean isLastMoviePositionPositive() {
        return getLastMoviePosition() > 0;
    }

    /**
     * Prefers the controller's position and falls back to the field when the controller reports 0.
     * For example, controller 0 and field 42000 gives 42000, while controller 5000 gives 5000.
     */
    private long getLastMoviePosition() {
        if (videoController != null && videoController.getLastMoviePosition() != 0) {
            return videoController.getLastMoviePosition();
        }

        return lastMoviePosition;
    }

    /**
     * Pushes the current position to the controller, sending 0 instead when it is zero or
     * negative. The restart flag is passed through unchanged.
     */
    private void setLastMoviePosition(boolean restart) {
        if (videoController != null) {
            if (isLastMoviePositionPositive()) {
                Timber.d("SetLastMoviePosition: " + getLastMoviePosition());
                videoController.setLastMoviePosition(getLastMoviePosition(), restart);
            } else {
                videoController.setLastMoviePosition(0, restart);
                Timber.d("SetLastMoviePosition: NOT SET");
            }
        }
    }

    /**
     * The field is cleared only when a controller exists.
     */
    private void resetLastMoviePosition() {
        if (videoController != null) {
            videoController.setLastMoviePosition(0, true);
            lastMoviePosition = 0;
            Timber.d("SetLastMoviePosition: RESET");
        }
    }

    /**
     * getLong returns 0 for a missing key, so an absent or zero entry keeps the current field
     * value.
     */
    private void restoreLastMoviePosition(Bundle savedState) {
        if (savedState != null) {
            Long restoredLastMoviePosition = savedState.getLong(TAG_RESTORE_LAST_MOVIE_POSITION);
            if (restoredLastMoviePosition != 0) {
                lastMoviePosition = restoredLastMoviePosition;
            }
        }

        Timber.d("Restore LastMoviePosition: " + lastMoviePosition);
    }

    /**
     * A missing key resets the count to 0.
     */
    private void restoreAdBlocksDisplayed(Bundle savedState) {
        if (savedState != null) {
            adBlocksDisplayed = savedState.getInt(TAG_RESTORE_AD_BLOCKS_DISPLAYED, 0);
        }

        Timber.d("Restore adBlocksDisplayed = " + adBlocksDisplayed);
    }

    private void restoreNuviPlayerState(Bundle savedState) {
        if (videoController != null) {
            videoController.onRestoreInstanceState(savedState);
        }
    }

    /**
     * Restores the episode id and also copies the id and a non-zero position into the playlist
     * model, if there is one.
     */
    private void restorePlaylistState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            NuviPlayer.this.currentMoviePlaylistId = savedInstanceState.getString(TAG_PLAYLIST_MOVIE_ID, null);
            Long restoredLastMoviePosition = savedInstanceState.getLong(TAG_RESTORE_LAST_MOVIE_POSITION);
            if (nuviModel != null && nuviModel.getPlaylistModel() != null) {
                if (currentMoviePlaylistId != null) {
                    nuviModel.getPlaylistModel().setCurrentMoviePlaylistId(currentMoviePlaylistId);
                }
                if (restoredLastMoviePosition != 0) {
                    nuviModel.getPlaylistModel().setLastMoviePosition(restoredLastMoviePosition);
                }
            }
        }
        Timber.d("Restore currentMoviePlaylistId = " + currentMoviePlaylistId);
    }

    /**
     * Uses the same fallback as getLastMoviePosition: the controller's value unless it is 0,
     * otherwise the field.
     */
    private void saveLastMoviePosition(Bundle outState) {
        if (videoController != null) {
            long videoControllerLastPlaybackPosition = videoController.getLastMoviePosition();
            long lastMoviePosition = videoControllerLastPlaybackPosition;
            if (videoController.getLastMoviePosition() == 0) {
                lastMoviePosition = this.lastMoviePosition;
            }
            outState.putLong(TAG_RESTORE_LAST_MOVIE_POSITION, lastMoviePosition);
            Timber.d("OnSaveInstanceState lastMoviePosition = " + lastMoviePosition);
        } else {
            outState.putLong(TAG_RESTORE_LAST_MOVIE_POSITION, lastMoviePosition);
            Timber.d("OnSaveInstanceState lastMoviePosition = " + lastMoviePosition);
        }
    }

    /**
     * The count is refreshed from the ad model first, so the saved value reflects the blocks shown
     * so far.
     */
    private void saveAdBlocksDisplayed(Bundle outState) {
        countDisplayedBlocks();

        if (outState != null) {
            outState.putInt(TAG_RESTORE_AD_BLOCKS_DISPLAYED, adBlocksDisplayed);
            Timber.d("OnSaveInstanceState adBlocksDisplayed = " + adBlocksDisplayed);
        }
    }

    private void savePlaylistState(Bundle outState) {
        if (outState != null) {
            outState.putString(TAG_PLAYLIST_MOVIE_ID, currentMoviePlaylistId);
            Timber.d("OnSaveInstanceState currentMoviePlaylistId = " + currentMoviePlaylistId);
        }
    }

    /**
     * Without an ad model, the previous count is kept.
     */
    private void countDisplayedBlocks() {
        if (adModel != null) {
            adBlocksDisplayed = adModel.countDisplayedBlocks();
        }
    }

    private void saveNuviPlayerState(Bundle outState) {
        if (videoController != null) {
            videoController.onSaveInstanceState(outState);
        }
    }

    /**
     * Prepares at once when the surface already exists. Otherwise it initialises the controller,
     * and preparation is left to onSurfaceReady.
     */
    private void initSurfaceOrPrepare() {
        if (videoController != null) {
            if (videoController.isSurfaceCreated()) {
                prepareAndStart();
            } else {
                videoController.init();
            }
        }
    }

    /**
     * Preparation is skipped while an ad is active, and the call needs a non-null videoController.
     */
    private void prepareAndStart() {
        if (!isAdsActive()) {
            videoController.prepareAndStart();
        }
    }

    /**
     * A positive seekPosition restores the ad-block statuses from the stored count and resumes
     * there. Null or a value of 0 or less marks every block as not displayed and resets the
     * position. With restart true, the controller is rebuilt. Otherwise, both controllers are
     * reinitialised with the current ad model and position.
     */
    public void restart(boolean restart, Long seekPosition) {
        analyticsDispatcher.restartVideo(restart, seekPosition);

        if (seekPosition != null && seekPosition > 0) {
            restoreAdBlocksToDisplay();
        } else {
            setAdsDisplayed(false);
        }

        if (seekPosition != null && seekPosition > 0) {
            if (videoController != null) {
                lastMoviePosition = seekPosition;
                setLastMoviePosition(true);
            }
        } else {
            resetLastMoviePosition();
        }

        if (restart) {
            // The ads plugin switches the mid-roll check on once, so the new controller takes it over.
            boolean midrollTimeCheckEnabled = videoController != null && videoController.isMidrollTimeCheckEnabled();
            if(videoController != null) {
                videoController.release(true);
            }

            createControllers(nuviBuilder);
            // createControllers has just assigned a new controller, so it is not null here.
            videoController.setMidrollTimeCheckEnabled(midrollTimeCheckEnabled);

            // Hands the existing ad model to the rebuilt controller, which does not receive it
            // otherwise.
            setAdModel(adModel);
        } else {
            if (adsController != null) {
                adsController.reinit(adModel);
            }

            if (videoController != null) {
                videoController.reinit(adModel, lastMoviePosition, false);
            }
        }
    }

    /**
     * Completes the current ad block, then restarts either from the last known position or, when
     * the flag is false, from the beginning.
     */
    public void restartWithWebview(boolean completeAdBlock, boolean isLastMoviePositionPositive) {
        adsController.completeAdBlock(false);
        restart(completeAdBlock, isLastMoviePositionPositive ? Long.valueOf(getLastMoviePosition()) : null);
    }

    public void setQualityValue(String id) {
        videoController.setQualityValue(id);
    }

    public void setSubtitleValue(String id) {
        videoController.setSubtitleValue(id);
    }

    public void setAudioValue(String id) {
        videoController.setAudioValue(id);
    }

    /**
     * Every block of the current model gets the same status.
     */
    public void setAdsDisplayed(boolean adsDisplayed) {
        Types.DisplayStatus displayStatus = adsDisplayed ? Types.DisplayStatus.DISPLAYED : Types.DisplayStatus.NOT_DISPLAYED;

        if (adModel != null) {
            for (AdsBlock adsBlock : adModel.getAdsBlocks()) {
                adsBlock.setStatus(displayStatus);
            }
        }

        adBlocksDisplayed = displayStatus.ordinal();
    }

    /**
     * Prepares the video, starts it unless onPause is true, then pushes the position without the
     * restart flag and prepares or initialises the surface.
     */
    private void restoreVideo(boolean onPause) {
        if (videoController != null) {
            videoController.prepareAndStart();

            if (!onPause) {
                videoController.start();
            }

            setLastMoviePosition(false);
            initSurfaceOrPrepare();
        }
    }

    /**
     * The playlist state is restored before the controller's own state, and the position and ad
     * count come last.
     */
    private void restoreNuviState(Bundle savedState) {
        restorePlaylistState(savedState);
        restoreNuviPlayerState(savedState);
        restoreLastMoviePosition(savedState);
        restoreAdBlocksDisplayed(savedState);
    }

    /**
     * Posted to the main thread. Ads are initialised even when the model is empty. With the screen
     * off, nothing is prepared and playback waits for a later call.
     */
    public void init() {
        mainThreadHandler.post(() -> {
            if (getAdsController() != null && activity != null) {
                getAdsController().initAds(activity);
            }

            if (nuviModel.isEmpty()) {
                Timber.d("Model is empty");
                return;
            }

            if (NuviUtils.isScreenOn()) {
                setLastMoviePosition(true);
                initSurfaceOrPrepare();
            } else {
                Timber.d("Screen is off");
            }
        });
    }

    /**
     * adsLoaded is set even for a null model. A non-null model is pushed to both controllers after
     * restoring block statuses when the activity was recreated.
     */
    public void setAdModel(AdModel adModel) {
        this.adsLoaded = true;
        this.adModel = adModel;

        if (adModel != null) {
            if (isRecreated) {
                restoreAdBlocksToDisplay();
            }
            if (adsController != null) {
                adsController.setAdModel(this.adModel);
            }

            if (videoController != null) {
                videoController.setAdModel(this.adModel);
            }
        }
    }

    public void reduceAds(long position) {
        if (videoController != null) {
            videoController.reduceAdsToPosition(position);
        }
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public void setSharingMode(boolean sharingMode) {
        this.sharingMode = sharingMode;
    }

    public int getAdBlocksDisplayed() {
        return adBlocksDisplayed;
    }

    public boolean isSharingMode() {
        return sharingMode;
    }

    public void onVideoCasted() {
        if (nuviListener != null) {
            nuviListener.onVideoCasted();
        }
    }

    public boolean isWaitForAds() {
        return waitForAds;
    }

    public void setWaitForAds(boolean waitForAds) {
        this.waitForAds = waitForAds;
    }

    public boolean isAdsEnabled() {
        return isAdsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.isAdsEnabled = adsEnabled;
    }

    public boolean isWaitForPlaylist() {
        return waitForPlaylist;
    }

    public void setWaitForPlaylist(boolean playlistDownloaded) {
        this.waitForPlaylist = playlistDownloaded;
    }

    private volatile boolean playlistDownloaded;

    public boolean isWaitForGdpr() {
        return waitForGdpr;
    }

    /**
     * Based on the break flags set by the listener. isAdsActive, by contrast, asks the ads
     * controller.
     */
    public boolean isAdPlaying() {
        return isPreroll || isMidroll || isPostroll;
    }

    public void setWaitForGdpr(boolean gdprShowed) {
        this.waitForGdpr = gdprShowed;
    }

    public void acceptUp18Dialog(boolean yes, boolean rememberChoice) {
        if (videoController != null) {
            videoController.acceptUp18Dialog(yes, rememberChoice);
        }
    }

    /**
     * Collects the constructor inputs. setSystemId and setHeaders are not stored here: they write
     * shared configuration at the moment they are called.
     */
    public static class Builder {
        private Activity activity;
        private NuviModel nuviModel;
        private ErrorOutListener errorOutListener;
        private NuviListener nuviListener;
        private MigrationNuviListener migrationNuviListener;
        private UIListener uiListener;
        private List<NuviPlugin> nuviPlugins;
        private PhoneStateListener phoneStateListener;
        private Map<String, String> headers;
        private boolean isTestingMode;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setNuviModel(NuviModel nuviModel) {
            this.nuviModel = nuviModel;
            return this;
        }

        public Builder setErrorListener(ErrorOutListener errorOutListener) {
            this.errorOutListener = errorOutListener;
            return this;
        }

        public Builder setNuviListener(NuviListener nuviListener) {
            this.nuviListener = nuviListener;
            return this;
        }

        public Builder setMigrationNuviListener(MigrationNuviListener nuviListener) {
            this.migrationNuviListener = nuviListener;
            return this;
        }

        public Builder setUIListener(UIListener uiListener) {
            this.uiListener = uiListener;
            return this;
        }

        /**
         * Null plugins are ignored, and the list is created on first use.
         */
        public Builder addPlugin(NuviPlugin plugin) {
            if (plugin != null) {
                if (nuviPlugins == null) {
                    nuviPlugins = new ArrayList<>();
                }
                nuviPlugins.add(plugin);
            }
            return this;
        }

        public Builder setSystemId(String systemId) {
            RequestLib.setSystemId(systemId);
            return this;
        }

        public Builder setPhoneStateListener(PhoneStateListener phoneStateListener) {
            this.phoneStateListener = phoneStateListener;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            NuviConfig.setAuthHeaders(headers);
            return this;
        }

        /**
         * Plugins are sorted in place with ASCENDING_COMPARATOR before construction, so the
         * controller receives them in that order.
         */
        public NuviPlayer build() {
            if (nuviPlugins != null) {
                Collections.sort(nuviPlugins, NuviPlugin.ASCENDING_COMPARATOR);
            }
            return new NuviPlayer(this);
        }

        public Builder setTestingMode(boolean isTestingMode) {
            this.isTestingMode = isTestingMode;
            return this;
        }
    }

    public AdsControllerInterface getAdsController() {
        return adsController;
    }

    public void setAdsController(AdsControllerInterface adsController) {
        this.adsController = adsController;
    }

    /**
     * Assigns only when no ads controller is set yet, so later calls keep the first one.
     */
    public void setAdsControllerOnce(AdsControllerInterface adsController) {
        if (this.adsController == null) {
            setAdsController(adsController);
        }
    }

    public List<NuviPlugin> getNuviPlugins() {
        return nuviPlugins;
    }

    /**
     * Stores the given count, then applies it to the current ad model.
     */
    public void restoreAdBlocksToDisplay(int adBlocksDisplayed) {
        this.adBlocksDisplayed = adBlocksDisplayed;
        restoreAdBlocksToDisplay();
    }

    public NuviModel getNuviModel() {
        return nuviModel;
    }

    public void setNuviModel(NuviModel nuviModel) {
        this.nuviModel = nuviModel;
    }

    public UIListener getUiListener() {
        return uiListener;
    }

    public Controller getVideoController() {
        return videoController;
    }

    /**
     * Returns the inner controller listener, not the host's NuviListener.
     */
    public NuviControllerListener getNuviListener() {
        return listener;
    }

    public ErrorOutListener getErrorListener() {
        return errorListener;
    }
}
