/*
 * Themes a NuviView for the player and acts as a plugin that hands out ad and video listeners,
 * reacts to ad, playback and activity lifecycle callbacks, and handles fullscreen, sharing and
 * optional Chromecast. The Builder collects settings, and the constructor copies them and builds
 * the ViewComponents through init. The player is then expected to call initialize, which is the
 * only place the ChromeCast object is created. Every cast call is guarded by both
 * isChromecastEnabled and a non-null chromeCast, so lifecycle callbacks arriving before initialize
 * simply skip casting. The isPostroll flag is shared between runPostrollBreak, which sets it, and
 * adBackToVideo, which reads and clears it.
 */
package pl.welravex.nuvinbtheme.controller;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.welravex.chromecast.CastSessionListener;
import pl.welravex.chromecast.ChromeCast;
import pl.welravex.chromecast.model.CastingMaterialProvider;
import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.controller.ad.AdController;
import pl.welravex.nuvinbtheme.controller.error.NuvieThemeErrorController;
import pl.welravex.nuvinbtheme.controller.video.VideoController;
import pl.welravex.nuvinbtheme.listener.FullscreenListener;
import pl.welravex.nuvinbtheme.listener.ShareListener;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.DialogFragmentUtils;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.NuviView;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuvinbtheme.view.cast.NuviNbChromecastListener;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.ads.view.AdViewComponents;
import pl.welravex.nuviplayer.config.NuviConfig;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.ScreenSizeChangeListener;
import pl.welravex.nuviplayer.listener.out.ui.UIListener;
import pl.welravex.nuviplayer.listener.out.ui.ad.AdOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.CastState;
import pl.welravex.nuviplayer.types.PlaylistState;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;

import timber.log.Timber;

/**
 * A single object serves as the player plugin, the UI callback sink, the share and fullscreen
 * listener, and the layout listener. init passes this same instance twice into ViewComponents,
 * once as the share listener and once as the fullscreen listener.
 */
public class ThemeController extends NuvieThemeErrorController implements NuviPlugin, UIListener, ShareListener, FullscreenListener,

        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Created once in init during construction. Most callbacks below dereference it without a null
     * check, so they depend on the constructor having completed.
     */
    private ViewComponents viewComponents;

    private NuviView nuviView;
    private AppCompatActivity appCompatActivity;

    private MovieInfoTheme movieInfo;

    private boolean nextEpisodeSkipEnable;
    /**
     * Set to true when a postroll break starts, so that adBackToVideo keeps ad mode on after the
     * postroll ends. adBackToVideo then resets it to false.
     */
    private boolean isPostroll;

    private ScreenSizeChangeListener screenSizeListener;

    /**
     * Boxed so that an unset builder value stays null, and onFullScreen leaves the orientation
     * untouched in that case.
     */
    private Integer orientationOnFullscreen;
    /**
     * Captured from the activity in the constructor, before any fullscreen change, and restored by
     * onCloseFullscreen.
     */
    private final int previousOrientation;

    private boolean showFullscreenButton;

    private ThemeTypeColor themeTypeColor;

    /**
     * Stays null unless initialize runs with casting enabled.
     */
    private ChromeCast chromeCast;
    /**
     * Computed in the constructor as a combination of conditions. For example, if the builder flag
     * is true but the receiver id is "", the result is false, so initialize never creates a
     * ChromeCast and ViewComponents is built without cast support.
     */
    private boolean isChromecastEnabled;
    private String chromecastReceiverId;
    private CastSessionListener castSessionListener;

    private static final String SHARE_CONTENT_TYPE = "text/plain";

    /**
     * The order matters here. previousOrientation is read before anything can change the
     * orientation. init comes last because ViewComponents needs themeTypeColor,
     * showFullscreenButton and isChromecastEnabled to be set already. A null activity fails at
     * getRequestedOrientation.
     */
    public ThemeController(Builder builder) {
        super(builder.appCompatActivity, builder.nuviView);
        this.appCompatActivity = builder.appCompatActivity;
        this.previousOrientation = appCompatActivity.getRequestedOrientation();
        this.nuviView = builder.nuviView;
        this.movieInfo = builder.movieInfo;
        this.nextEpisodeSkipEnable = builder.nextEpisodeSkipEnable;
        // Both listeners are assigned to fields inherited from the superclass rather than fields
        // declared here.
        this.errorClickListener = builder.errorClickListener;
        this.dialogUp18ClickListener = builder.dialogUp18ClickListener;
        this.orientationOnFullscreen = builder.orientationOnFullscreen;
        this.screenSizeListener = builder.screenSizeListener;
        this.showFullscreenButton = builder.showFullscreenButton;
        this.themeTypeColor = builder.themeTypeColor;
        this.isChromecastEnabled = builder.isChromecastEnabled && builder.castSessionListener != null && builder.chromecastReceiverId != null && !builder.chromecastReceiverId.isEmpty();
        this.chromecastReceiverId = builder.chromecastReceiverId;
        this.castSessionListener = builder.castSessionListener;
        init(nuviView);
    }

    @Override
    public int getPriority() {
        // A fixed priority value reported to the player for this plugin.
        return 5;
    }

    @Override
    public AdOutListener getAdListener() {
        // Each call builds a fresh AdController over the same nuviView.
        return new AdController(nuviView);
    }

    @Override
    public VideoOutListener getVideoListener() {
        // Each call builds a fresh VideoController that shares this controller's viewComponents
        // instance, movie info, 18+ dialog listener and colour theme.
        return new VideoController(appCompatActivity, nuviView, viewComponents, movieInfo, nextEpisodeSkipEnable, dialogUp18ClickListener, themeTypeColor);
    }

    public ViewComponents getViewComponents() {
        return viewComponents;
    }

    @Override
    public void adCompleted() {
        // Shows the spinner after a single ad. adCompletedBlock, adError and the ad start
        // callbacks hide it again.
        nuviView.setProgressBarVisible(true);
    }

    @Override
    public void adPrerollStarted() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void adPrerollBlockStarted() {

    }

    @Override
    public void adMidrollStarted() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void adMidrollBlockStarted() {

    }

    @Override
    public void adPostrollBlockStarted() {

    }

    @Override
    public void adPostrollStarted() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void adDeactivated() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void adActivated() {
        // Repeats the cast resume done in onResumeActivity whenever ads become active.
        if (isChromecastEnabled) {
            if (chromeCast != null) {
                chromeCast.onActivityResume();
            }
        }
    }

    @Override
    public void endAdSelf() {

    }

    @Override
    public void adInteractiveStatusChanged(String adStatus, String adUrl) {

    }

    @Override
    public void adCompletedBlock() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void adError() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void startAdSelf() {

    }

    @Override
    public void adSendImpression(String adUrl) {

    }

    @Override
    public void adSendError(String adError) {

    }

    @Override
    public void adRetrieveVast(String vastUrl) {

    }

    @Override
    public void adModelSet(String imaModel) {

    }

    @Override
    public void adPause() {

    }

    @Override
    public void adResume() {

    }

    @Override
    public void adTimeUpdate(long timeMillis) {

    }

    @Override
    public void onAdEventOccured(List<String> data) {

    }

    @Override
    public void startAdIMA(String model) {

    }

    @Override
    public void adTimeout() {

    }

    @Override
    public void adBackToVideo(String isVr) {
        // Ad mode is left only for pre- and midroll breaks. After a postroll the view stays in ad
        // mode, and the flag is reset for the next break.
        if (!isPostroll) {
            viewComponents.setAdMode(false);
        }
        isPostroll = false;
        if(Util.hasSensorSupportForRotation(nuviView.getContext())) {
            // Boolean.valueOf gives true only for "true" in any letter case, so null or any other
            // text switches VR off. The call is made only when the device reports rotation sensor
            // support.
            viewComponents.switchVr(Boolean.valueOf(isVr));
        }
    }

    @Override
    public void runMidrollBreak(List<Long> midrollBreaksList) {
        // The list of break times is not used here. Any midroll break just shows the spinner and
        // enters ad mode.
        nuviView.setProgressBarVisible(true);
        viewComponents.setAdMode(true);
    }

    @Override
    public void sendNewRelicAdData(String eventInfoAndAttributesString) {

    }

    @Override
    public void runPrerollBreak() {
        nuviView.setProgressBarVisible(true);
        viewComponents.setAdMode(true);
    }

    @Override
    public void runPostrollBreak() {
        nuviView.setProgressBarVisible(true);
        // The flag is set before ad mode is entered so that adBackToVideo can recognise the
        // postroll.
        isPostroll = true;
        viewComponents.setAdMode(true);
    }

    @Override
    public void onBackPressed() {
        // No method to handle.
    }

    @Override
    public void onCastStateChanged(CastState castState, boolean canUpdateModel) {

    }

    @Override
    public void videoError(Integer id, String message) {
    }

    @Override
    public void onBuffering() {
        nuviView.setProgressBarVisible(true);
    }

    @Override
    public void onBufferingEnded() {
        nuviView.setProgressBarVisible(false);
    }

    @Override
    public void onResumeActivity() {
        // The spinner shown here is hidden once playback resumes or buffering ends.
        nuviView.setProgressBarVisible(true);
        if (isChromecastEnabled) {
            if (chromeCast != null) {
                chromeCast.onActivityResume();
            }
        }
    }

    @Override
    public void onStopActivity() {

    }

    @Override
    public void onStartActivity() {
            // Removing before adding keeps a single registration, instead of adding a new one on
            // every start on top of the one made in init.
            nuviView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            nuviView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onPauseActivity() {
        // Hides the media controller so it is not left showing when the activity returns.
        viewComponents.getCustomMediaController().hide();
        if (isChromecastEnabled) {
            if (chromeCast != null) {
                chromeCast.onActivityPause();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onDestroy() {
        if (isChromecastEnabled) {
            if (chromeCast != null) {
                // Releases cast resources when the activity is destroyed. This only happens if
                // initialize created the ChromeCast.
                chromeCast.release();
            }
        }
    }

    @Override
    public void onPlayerStarted() {
        // Starting and resuming share videoStarted, so both apply the same cast and dialog checks.
        videoStarted();
    }

    @Override
    public void onPlayerPaused() {

    }

    @Override
    public void onPlayerResumed() {
        videoStarted();
    }

    @Override
    public void updateCurrentPosition(long position) {

    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onResolutionChanged(String resolution) {

    }

    @Override
    public void onSubtitlesChanged(String language, String subtitles) {

    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onBandwidthChunkSample(String data) {

    }

    @Override
    public void onSurfaceReady() {
        if (isChromecastEnabled) {
            if (chromeCast != null) {
                // Once the playback surface exists, the ChromeCast is asked to reattach, with null
                // as the argument.
                chromeCast.reattachIfWasCasting(null);
            }
        }
    }

    @Override
    public void onInternetConnectionError() {

    }

    @Override
    public void onVideoChanged() {

    }

    @Override
    public void onSeekingStarted(long seekTime) {

    }

    @Override
    public void onSeekingCompleted(long seekTime) {
        if (isChromecastEnabled) {
            if (chromeCast != null) {
                // Only completed seeks are forwarded to the cast session, with the same time
                // value. Started or reverted seeks are ignored.
                chromeCast.seekTo(seekTime);
            }
        }
    }

    @Override
    public void onSeekingReverted() {

    }

    /**
     * Each string is matched by prefix, in the order of the branches, so "video_live_hd" still
     * counts as video_live. For example, ["video_timeshift"] sets live and timeshift but not
     * startover. A null list is ignored. A failing entry, including a null element, is logged and
     * the loop continues with the next one.
     */
    @Override
    public void setCustomParameters(List<String> customValues) {
        if (customValues != null) {
            for (String param : customValues) {
                try {
                    if (param.startsWith("clear_flags")) {
                        viewComponents.resetFlags();
                    } else if (param.startsWith("video_intro")) {
                        viewComponents.setIntroView(true);
                    } else if (param.startsWith("video_360")) {
                        viewComponents.getCustomMediaController().setVideo360(true);
                    } else if (param.startsWith("video_startover")) {
                        viewComponents.getCustomMediaController().setVideoLive(true);
                        viewComponents.getCustomMediaController().setVideoTimeshift(true);
                        viewComponents.getCustomMediaController().setStartOver(true);
                    } else if (param.startsWith("video_timeshift")) {
                        viewComponents.getCustomMediaController().setVideoLive(true);
                        viewComponents.getCustomMediaController().setVideoTimeshift(true);
                    } else if (param.startsWith("video_live")) {
                        viewComponents.getCustomMediaController().setVideoLive(true);
                    }
                } catch (Exception e) {
                    Timber.e("Parameter " + param + " error " + e);
                }
            }
        }
    }

    @Override
    public void onPlaylistStateChange(PlaylistState playlistState) {

    }

    @Override
    public void onPlaceholderClicked() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void onFullScreen() {
        if (orientationOnFullscreen != null) {
            // Orientation is changed only when one was configured, and before the view is resized.
            appCompatActivity.setRequestedOrientation(orientationOnFullscreen);
        }
        nuviView.changeViewSize(true);
        // Fullscreen passes null dimensions, whereas closing fullscreen passes the alternate
        // layout size.
        viewComponents.getCustomMediaController().getFullscreenInListener().onScreenDimChanged(null);
        if (screenSizeListener != null) {
            screenSizeListener.onScreenSizeChange(true);
        }
    }

    /**
     * A null subject or chooser title falls back to the string resources. The share message is
     * passed as it is, and a chooser is always shown.
     */
    @Override
    public void onShareClick(MovieInfoTheme movieInfoTheme) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType(SHARE_CONTENT_TYPE);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, movieInfoTheme.getShareSubject() == null ? appCompatActivity.getResources()
                .getString(R.string.nb_share_subject_video) : movieInfoTheme.getShareSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, movieInfoTheme.getShareMessage());
        String shareChooserTitle = movieInfoTheme.getShareIntentTitle() == null ? appCompatActivity.getResources()
                .getString(R.string.nb_share_chooser_title_video) : movieInfoTheme.getShareIntentTitle();
        appCompatActivity.startActivity(Intent.createChooser(sendIntent, shareChooserTitle));
    }

    private void fetchRedCDNPlayerModel(NuviPlayer nuviPlayer) {
        // Guards against both a null player and a null model before setting the model's flag
        // through setFetchRedCDNPlayerModel(true).
        if (nuviPlayer != null && nuviPlayer.getNuviModel() != null) {
            nuviPlayer.getNuviModel().setFetchRedCDNPlayerModel(true);
        }
    }

    /**
     * While a cast session is connected, local playback is paused right away so that only the cast
     * device plays. Otherwise the spinner is hidden, and for non-live video the dialog check in
     * DialogFragmentUtils runs against viewComponents.
     */
    private void videoStarted() {
        if (chromeCast != null && chromeCast.isConnected()) {
            viewComponents.getCustomMediaController().getMediaPlayerControl().pause();
        } else {
            nuviView.setProgressBarVisible(false);
            if (!viewComponents.getCustomMediaController().isVideoLive()) {
                DialogFragmentUtils.checkIfDialogsAreShowingAndPause(appCompatActivity, viewComponents);
            }
        }
    }

    @Override
    public void onQualityChanged(String quality, String auto) {

    }

    @Override
    public void onLectorChanged(String id, String name) {

    }

    @Override
    public void startNextVideo() {
        // Every navigation callback (next, previous, a specific video or a recommendation) clears
        // any product placement before the new content starts.
        clearView();
    }

    @Override
    public void startPreviousVideo() {
        clearView();
    }

    @Override
    public void startVideo(String videoId) {
        clearView();
    }

    @Override
    public void startRecommendation(String videoId) {
        clearView();
    }

    private void clearView() {
        viewComponents.setProductPlacementVisible(ProductPlacementType.NONE);
    }

    @Override
    public void onGlobalLayout() {
        // Runs on each layout pass of nuviView, hiding the system navigation bar again after
        // layout changes.
        NuviUtils.hideSystemNavigationBar(nuviView.getViewComponents().getRootLayout());
    }

    @Override
    public void onCloseFullscreen() {
        // Unlike onFullScreen, this restores the orientation without any condition, using the
        // value captured at construction.
        appCompatActivity.setRequestedOrientation(previousOrientation);
        nuviView.changeViewSize(false);
        viewComponents.getCustomMediaController()
                .getFullscreenInListener()
                .onScreenDimChanged(new Point(nuviView.getAltLayoutWidth(), nuviView.getAltLayoutHeight()));
        if (screenSizeListener != null) {
            screenSizeListener.onScreenSizeChange(false);
        }
    }

    @Override
    public ScreenSize getFullscreenStatus() {
        return nuviView.getScreenSize();
    }

    @Override
    public boolean hasAltSizes() {
        return nuviView.hasAltSizes();
    }

    @Override
    public AdViewComponents getAdViewComponents() {
        // Null-guarded, unlike most methods that use nuviView directly.
        return nuviView != null ? nuviView.getAdViewComponents() : null;
    }

    @Override
    public VideoViewComponents getVideoViewComponents() {
        return nuviView != null ? nuviView.getVideoViewComponents() : null;
    }

    @Override
    public View getChromecastButtonView() {
        // Looks the cast button up by id inside the root layout, not through the media controller.
        return nuviView.getViewComponents().getRootLayout().findViewById(R.id.nb_chrome_cast_button);
    }

    @Override
    public void onUp18DialogClicked(boolean isConfirmed) {

    }

    @Override
    public void onContinueWatchingDialogClick(int videoSeek) {

    }

    @Override
    public void onInternetConnectionActive() {

    }

    @Override
    public void playlistDownloaded() {

    }

    @Override
    public void onStateChange(int state) {

    }

    @Override
    public void onVideoEnded() {

    }

    @Override
    public void onPlayerSizeChanged(Integer width, Integer height) {

    }

    @Override
    public void onBeforeCasting() {

    }

    @Override
    public void onCastEnded(List<String> data) {

    }

    @Override
    public void onCastStarted(List<String> data) {

    }

    public ThemeTypeColor getThemeTypeColor() {
        return themeTypeColor;
    }

    @Override
    public void initialize(NuviPlayer nuviPlayer) {
        // This is the only place the ChromeCast is created. It needs viewComponents from the
        // constructor, because it reads the cast button from the media controller.
        if (isChromecastEnabled) {
            initChromecast(nuviPlayer);
        }
    }

    /**
     * The material provider wraps the player's model. The user hash and testing mode are set
     * before init binds the cast button and the listener. The expression passed to
     * setCastButtonVisible is true at that point, so the button is shown.
     */
    private void initChromecast(NuviPlayer nuviPlayer) {
        chromeCast = new ChromeCast(castSessionListener, createMaterialProvider(nuviPlayer), chromecastReceiverId);
        chromeCast.setUserHash(NuviConfig.getUserHash());
        chromeCast.setIsTestingMode(nuviPlayer.isTestingMode());
        chromeCast.init(appCompatActivity, nuviView.getViewComponents().getCustomMediaController().getCastButton(), new NuviNbChromecastListener(nuviView, nuviPlayer));
        fetchRedCDNPlayerModel(nuviPlayer);
        setCastButtonVisible(chromeCast != null);
    }

    @NonNull
    private CastingMaterialProvider createMaterialProvider(NuviPlayer nuviPlayer) {
        return new CastingMaterialProvider(nuviPlayer.getNuviModel());
    }

    private void setCastButtonVisible(boolean isVisible) {
        // Every step of the chain is checked for null, so a missing controller or button makes
        // this a no-op. GONE also removes the button from the layout.
        if (viewComponents != null && viewComponents.getCustomMediaController() != null && viewComponents.getCustomMediaController().getCastButton() != null) {
            viewComponents.getCustomMediaController().getCastButton().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * nuviView receives the components before this controller registers for layout passes.
     */
    private void init(NuviView nuviView) {
        this.viewComponents = new ViewComponents(appCompatActivity, nuviView, this.themeTypeColor, this, this,
                showFullscreenButton, isChromecastEnabled);
        nuviView.init(viewComponents);
        nuviView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Flags default to false, references default to null, and the colour theme defaults to
     * LIGHT_BLUE. An activity and a view must be set, because the constructor dereferences both.
     */
    public static class Builder {
        private AppCompatActivity appCompatActivity;
        private NuviView nuviView;

        private MovieInfoTheme movieInfo;
        private boolean nextEpisodeSkipEnable;

        private ScreenSizeChangeListener screenSizeListener;
        private Integer orientationOnFullscreen;
        /**
         * These two listener fields are package-visible, unlike the others, and the constructor
         * copies them into the inherited fields.
         */
        ErrorOutListener.ErrorClickListener errorClickListener;
        ErrorOutListener.ErrorClickListener dialogUp18ClickListener;
        private boolean showFullscreenButton;
        private ThemeTypeColor themeTypeColor = ThemeTypeColor.LIGHT_BLUE;
        private boolean isChromecastEnabled;
        private String chromecastReceiverId;
        private CastSessionListener castSessionListener;

        public Builder setActivity(AppCompatActivity activity) {
            appCompatActivity = activity;
            return this;
        }

        public Builder setNuviView(NuviView nuviView) {
            this.nuviView = nuviView;
            return this;
        }

        public Builder setMovieInfo(MovieInfoTheme movieInfoTheme) {
            this.movieInfo = movieInfoTheme;
            return this;
        }

        public Builder setNextEpisodeSkipEnable(boolean isEnable) {
            this.nextEpisodeSkipEnable = isEnable;
            return this;
        }

        public Builder setErrorClickListener(ErrorOutListener.ErrorClickListener listener) {
            this.errorClickListener = listener;
            return this;
        }

        public Builder setOnScreenSizeChangeListener(ScreenSizeChangeListener listener) {
            this.screenSizeListener = listener;
            return this;
        }

        public Builder setFullscreenBtnVisible(boolean visible) {
            this.showFullscreenButton = visible;
            return this;
        }

        public Builder setDialogUp18ClickListener(ErrorOutListener.ErrorClickListener listener) {
            dialogUp18ClickListener = listener;
            return this;
        }

        public Builder setOrientationOnFullscreen(int screenOrientation) {
            // The int is boxed on storage. If this setter is never called, the value stays null,
            // meaning no orientation change on fullscreen.
            orientationOnFullscreen = screenOrientation;
            return this;
        }

        public Builder setColorTheme(ThemeTypeColor themeTypeColor) {
            this.themeTypeColor = themeTypeColor;
            return this;
        }

        public Builder setChromecastEnable(boolean isChromecastEnabled) {
            // The request is reduced at call time. For example, true on a TV device, or without
            // Play services, becomes false. A false argument short-circuits before either check
            // runs.
            this.isChromecastEnabled = isChromecastEnabled && !AppUtils.isRunningOnTv()
                    && NuviUtils.isGooglePlayServicesAvailable(NuviApp.getAppContext());
            return this;
        }

        public Builder setCustomReceiverId(String customReceiverId) {
            // Casting stays disabled in the constructor unless this id is non-null and non-empty,
            // and a session listener is also set.
            this.chromecastReceiverId = customReceiverId;
            return this;
        }

        public Builder setCastSessionListener(CastSessionListener castSessionListener) {
            this.castSessionListener = castSessionListener;
            return this;
        }

        public ThemeController build() {
            // Each call creates a new controller, which immediately builds its view components and
            // attaches itself to the view.
            return new ThemeController(this);
        }
    }
}
