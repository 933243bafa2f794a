/*
 * Drives video playback for the player screen: Builder.build picks a concrete subclass from the
 * model's video type, and that subclass does the surface, seeking and timeshift work behind the
 * abstract methods. Before anything plays, prepareAndStart runs a chain of gates (autoplay, 18+
 * dialog, continue-watching dialog, ads, preroll). Once every gate passes, it starts a
 * VideoTimeTracer whose messages reach an internal Handler and drive position tracking, midroll,
 * sleep-mode, next-episode, connectivity and license checks on each tick. Most state changes are
 * reported to the NuviControllerListener and broadcast to the plugin list through NuviPluginUtils.
 * An optional intro clip temporarily takes the place of the model and the non-preroll ad blocks,
 * and finishVideo swaps them back. Fast-forward and rewind run as a SeekRunnable that moves the
 * position every SEEK_INTERVAL until the position leaves the material's bounds or the runnable is
 * cancelled.
 */
package pl.welravex.nuviplayer.video.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.asha.vrlib.MDVRLibrary;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import pl.redcdn.player.MultiaudioController;
import pl.redcdn.player.RedCDNPlayer;
import pl.redcdn.player.SubtitlesController;
import pl.welravex.adoceanvastlib.model.AdHelper;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.config.NuviConfig;
import pl.welravex.nuviplayer.http.LicenseResponseCallback;
import pl.welravex.nuviplayer.listener.NextEpisodeInterface;
import pl.welravex.nuviplayer.listener.in.Dialog18InListener;
import pl.welravex.nuviplayer.listener.in.FullscreenInListener;
import pl.welravex.nuviplayer.listener.in.NextEpisodeInListener;
import pl.welravex.nuviplayer.listener.in.PlayClickedInListener;
import pl.welravex.nuviplayer.listener.in.PlaylistInListener;
import pl.welravex.nuviplayer.listener.in.SettingsInListener;
import pl.welravex.nuviplayer.listener.in.SleepModeInListener;
import pl.welravex.nuviplayer.listener.in.SpriteInListener;
import pl.welravex.nuviplayer.listener.in.VideoSeekingInListener;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.NuviListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.SettingsOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.ContentType;
import pl.welravex.nuviplayer.types.NextEpisodeState;
import pl.welravex.nuviplayer.types.ProductPlacementType;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;
import pl.welravex.nuviplayer.types.SettingsTypes;
import pl.welravex.nuviplayer.types.Sprite;
import pl.welravex.nuviplayer.types.TimeCheckType;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.ui.playback.PlaybackSpeedListener;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.utils.LicenseUtils;
import pl.welravex.nuviplayer.utils.NuviPluginUtils;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.utils.RandomUtils;
import pl.welravex.nuviplayer.utils.RedCDNPlayerUtils;
import pl.welravex.nuviplayer.utils.SpriteUtils;
import pl.welravex.nuviplayer.utils.TimeCheckManager;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.ProductPlacementConfig;
import pl.welravex.nuviplayer.video.audiofocus.AudioAdapter;
import pl.welravex.nuviplayer.video.audiofocus.AudioAdapterListener;
import pl.welravex.nuviplayer.video.model.LicenceObject;
import pl.welravex.nuviplayer.video.playlist.NextEpisodeRecommendation;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.playlist.movie.SpriteConfig;
import pl.welravex.nuviplayer.video.playlist.playlist.MoviePlaylist;
import pl.welravex.nuviplayer.video.seek.PlaybackSpeedChanger;
import pl.welravex.nuviplayer.video.timer.TimerTaskController;
import pl.welravex.nuviplayer.video.timer.VideoTimeTracer;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;
import pl.welravex.requestlib.type.InternetSpeed;
import pl.welravex.requestlib.type.NetworkInfoType;

import timber.log.Timber;

/**
 * The Controller class that allows to handle logic for the video player
 */
public abstract class Controller implements MediaController.MediaPlayerControl, LicenseResponseCallback, ControllerInterface, VideoSeekingInListener, SettingsInListener,
        SleepModeInListener, PlayClickedInListener, PlaylistInListener, NextEpisodeInterface, NextEpisodeInListener, SpriteInListener, FullscreenInListener, PlaybackSpeedListener {

    /**
     * Default-preferences key where saveStreamId stores "material;millis;streamId" and
     * setStreamId(NuviModel) reads it back.
     */
    private static final String STREAM_ID_PARAM = "stream_id_key";
    /**
     * Used both as the Bundle key for the stream id and as a prefix hashed into freshly generated
     * stream ids.
     */
    private static final String TAG_STREAM_ID = "STREAM_ID_CURRENT";
    private static final String TAG_CONTINUE_WATCHING_ACCEPTED = "CONTINUE_WATCHING_ACCEPTED";
    private static final String TAG_UP_18_DIALOG_ACCEPTED = "UP_18_DIALOG_ACCEPTED";
    /**
     * Minimum gap in milliseconds kept between the next-episode start time and the end of the
     * material; see setNextEpisodeStartTime.
     */
    private static final long NEXT_VIDEO_MIN_VALUE = 1000;
    /**
     * Delay in milliseconds between successive SeekRunnable steps while fast-forward or rewind is
     * active.
     */
    private static final int SEEK_INTERVAL = 200;
    /**
     * Added to every timeshift fast-forward step so small speeds still advance: at speed 1, 1/2 is
     * 0 in integer division and this offset makes the step 1.
     */
    private static final int FF_PLAYBACK_OFFSET = 1;
    /**
     * Ticks between repeated no-internet reports; processInternetErrorCounter starts at this
     * value, so the first error after processing is armed is reported at once.
     */
    private static final int INTERNET_ERROR_MAX_TICKS = 3;
    /**
     * Number of consecutive non-200 license fetch results after which pauseIfNeeded pauses
     * playback.
     */
    private static final int MAX_ERRORS = 1000;
    private static final String STAGING_PACKAGE = "pl.welravex.player.staging";
    private static final long MEDIA_CONTROLLER_AUTO_HIDE_SECONDS = 5;

    /**
     * Static, so it holds the result for the most recently constructed controller.
     */
    public static boolean IS_STAGING = false;

    final Activity activity;
    private final boolean isVideoPlaylist;
    private int counterBufferingTimeInLive = 0;
    /**
     * -1 means not computed; setNextEpisodeStartTime fills it once and clearNextEpisodeState
     * resets it.
     */
    private long nextEpisodeStartTime = -1;
    protected final NuviControllerListener listener;
    public final VideoOutListener videoOutListener;
    final VideoViewComponents videoViewComponents;
    private final SharedPreferences errorPreferences;
    private final SharedPreferences settingsPreferences;
    private boolean isVideoTimeshiftOrStartover;
    NuviModel nuviModel;
    /**
     * While an intro plays, this holds the real model and adBlocksNew holds its non-preroll
     * blocks; finishVideo puts both back.
     */
    private NuviModel nuviModelNew;
    final NuviPlayer nuviPlayer;
    protected final List<NuviPlugin> nuviPlugins;
    long lastMoviePosition;
    boolean isBuffering;
    boolean startedByUser;
    boolean finishedBufferedVideo;
    Integer forceOrientation;
    /**
     * Boxed, and null counts as no connection in onInternetConnectionActive; it starts true, so an
     * active callback before any error changes nothing.
     */
    Boolean hasInternetConnection = true;
    boolean isPrepared;
    boolean isIntro;
    private boolean isDialog18Accepted;
    private boolean isCasting;
    private int castingCurrentPosition;
    private boolean isDialogContinueWatchingAccepted;
    private boolean shouldBeEnded;
    boolean shouldBePrepared;
    boolean shouldBePaused;
    boolean isEnded;
    private boolean isDialogContinueWatchingShowing;
    private boolean midrollTimeCheckEnabled;
    private boolean postrollStarted;
    private boolean isNeededToSetProductPlacementEnd;
    private boolean isDialog18Showing;
    private boolean hasSettingsElements;
    private boolean checkInternetConnection;
    boolean isSurfaceCreated;
    int counterBufferingTime;
    private boolean finishedVideo;
    private int errorCounter;
    /**
     * Starting at the maximum makes the first error after processInternetError is armed report
     * immediately instead of waiting several ticks.
     */
    private int processInternetErrorCounter = INTERNET_ERROR_MAX_TICKS;
    ErrorOutListener errorOutListener;
    private boolean disableProblematicDevice;
    boolean sleepModeVisible;
    protected Point screenSizeWithRatio;
    private boolean processInternetError;
    private String streamId;
    private AudioAdapter audioAdapter;
    private List<AdsBlock> adsBlocks;
    private List<AdsBlock> adBlocksNew;
    AdModel adModel;
    /**
     * Midroll break positions from the ad model, checked on each tick by TimerTaskController and
     * trimmed by reduceAdsToPosition.
     */
    ConcurrentArrayList<Long> midrollBrakes;
    private boolean isPausedByClick;
    /**
     * Static and reset by create, so every instance sees the value of the most recently built
     * controller.
     */
    private static boolean isVideo360;
    /**
     * One-shot flag: when set, the next peekMediaController call shows nothing and clears it.
     */
    private boolean preventOpeningMediaController;
    @NonNull
    private NextEpisodeState nextEpisodeState = NextEpisodeState.NOT_STARTED;
    /**
     * Runs the repeated SeekRunnable steps on the main looper; SeekRunnable.cancel removes pending
     * steps from this handler.
     */
    private final Handler seekingHandler;
    @Nullable
    private SeekRunnable seekAction;
    /**
     * A speed other than 1 means fast-forward or rewind is in progress, which changes how pause,
     * midroll checks and sleep-mode checks behave.
     */
    private final PlaybackSpeedChanger speedChanger = new PlaybackSpeedChanger();

    /**
     * When the surface is created, the listener is told, and plugins are told the video is ready
     * at lastMoviePosition unless an intro is playing; destruction marks the surface as gone.
     */
    final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Timber.d("SurfaceCreated");

            if (listener != null) {
                listener.onSurfaceReady();
            }

            if (!isIntro) {
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                        NuviPluginUtils.VIDEO_READY, lastMoviePosition);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Timber.d("SurfaceChanged format: " + format + ", size: " + width + " x " + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Timber.d("SurfaceDestroyed");
            setSurfaceCreated(false);
        }
    };
    /**
     * Audio-focus callbacks. When focus asks for a pause, content playback is paused and the
     * controls are hidden, but while an ad plays only the controls are hidden; volume changes go
     * to plugins through onVolumeChanged.
     */
    private final AudioAdapterListener playerAdapterListener = new AudioAdapterListener() {
        @Override
        public void onPause() {
            if (isPlaying()) {
                if (!nuviPlayer.isAdPlaying()) {
                    pause();
                }
                hideMediaControllerView();
            }
        }

        @Override
        public void onAudioVolumeChanged(int volume) {
            onVolumeChanged(volume);
        }

        @Override
        public boolean isPlayingContent() {
            return isPlaying();
        }
    };

    /**
     * Counts 401 answers from license renewal: only a 401 seen while this is 0 triggers the
     * token-expired callback, and a successful verification sets it back to 0.
     */
    private int accessTokenExpiredError = 0;

    /**
     * Receives the VideoTimeTracer messages; each message, whatever its content, runs one
     * onSignalEmitted tick.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onSignalEmitted();
        }
    };

    private VideoTimeTracer tracer;

    /**
     * Instantiates a new Controller.
     *
     * @param activity           the activity
     * @param videoViewComponents the VideoViewComponents that includes the surface to display the video
     * @param nuviModel          the nuvi model
     * @param listener           the nuvi controller listener (player)
     * @param videoOutListener    the UI callbacks
     * @param nuviPlugins        the plugins
     */
    Controller(Activity activity, VideoViewComponents videoViewComponents, NuviModel nuviModel, List<AdsBlock> adsBlocks, NuviControllerListener listener,
               VideoOutListener videoOutListener, List<NuviPlugin> nuviPlugins, ErrorOutListener errorOutListener, NuviPlayer nuviPlayer) {
        this.seekingHandler = new Handler(Looper.getMainLooper());
        this.videoViewComponents = videoViewComponents;
        this.activity = activity;
        this.nuviPlayer = nuviPlayer;
        this.listener = listener;
        this.videoOutListener = videoOutListener;
        // errorPreferences keeps the persisted 18+ acceptance, and settingsPreferences keeps the
        // name of the last chosen quality.
        this.errorPreferences = activity.getSharedPreferences("error_sharedpreferences", 0);
        this.settingsPreferences = activity.getSharedPreferences("settings_sharedpreferences", 0);
        this.audioAdapter = new AudioAdapter(NuviApp.getAppContext(), playerAdapterListener);
        this.adsBlocks = adsBlocks;
        // Every new controller starts a new random session id.
        NuviConfig.setCurrentSessionId(RandomUtils.generateRandomString());
        // Runs before nuviPlugins and errorOutListener are assigned, so nothing reached from
        // initWithNuviModel can use them; it does need videoOutListener and adsBlocks, which are
        // set above.
        initWithNuviModel(nuviModel);
        this.nuviPlugins = nuviPlugins;
        this.errorOutListener = errorOutListener;
        if (null == errorOutListener) {
            // Without an explicit error listener, the plugins are scanned and the last one that
            // implements ErrorOutListener is used.
            setErrorListenerFromTheme(nuviPlugins);
        }

        IS_STAGING = activity.getPackageName().equals(STAGING_PACKAGE);

        // Reads the constructor argument rather than this.nuviModel, which initWithNuviModel may
        // already have replaced with the intro model.
        this.isVideoTimeshiftOrStartover = nuviModel.isTimeshifted() || nuviModel.isStartOver();
        this.isVideoPlaylist = nuviModel.isEnabledPlaylist();
    }

    public boolean isVrMode() {
        return videoOutListener != null && videoOutListener.getVrListener() != null && videoOutListener.getVrListener().isVrMode();
    }

    /**
     * A null adModel clears the ad blocks. The midroll positions are recomputed from the new
     * blocks and also registered on the model as product placements.
     */
    public void setAdModel(AdModel adModel) {
        this.adModel = adModel;
        List<AdsBlock> adsBlocks = null;
        if (adModel != null) {
            adsBlocks = adModel.getAdsBlocks();
        }
        this.adsBlocks = adsBlocks;
        this.midrollBrakes = new ConcurrentArrayList<>(AdHelper.getMidrollBreaks(this.adsBlocks));
        nuviModel.addProductPlacements(midrollBrakes);
    }

    public boolean isVideo360() {
        return isVideo360;
    }

    public boolean isVideoTimeshiftOrStartover() {
        return isVideoTimeshiftOrStartover;
    }

    public boolean isVideoPlaylist() {
        return isVideoPlaylist;
    }

    private boolean isLiveContent() {
        return nuviModel != null && nuviModel.isLiveContent();
    }

    public boolean isContentSeekable() {
        return nuviModel != null && nuviModel.isContentSeekable();
    }

    /**
     * On Sony and Philips TVs and Huawei devices, unless turned off, the player is released for
     * the midroll break and the surface is marked gone; reinitAfterMidroll rebuilds both
     * afterwards.
     */
    final void releaseOnMidroll() {
        if (isProblematicDevice()) {
            release(true);
            setSurfaceCreated(false);
        }
    }

    final void reinitAfterMidroll() {
        if (isProblematicDevice()) {
            // skipUvp true keeps plugins from receiving VIDEO_CHANGED for this rebuild, and the
            // break list is then trimmed against the resume position.
            reinit(adModel, lastMoviePosition, true);
            reduceAdsToPosition(lastMoviePosition);
        }
    }

    /**
     * setDisableProblematicDevice(true) switches this check off for every device.
     */
    boolean isProblematicDevice() {
        return !disableProblematicDevice && (isSonyTv() || isPhilipsTv() || isHuawei());
    }

    private boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isPhilipsTv() {
        return AppUtils.isRunningOnTv() && "philips".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isSonyTv() {
        return AppUtils.isRunningOnTv() && "sony".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void setNeededToSetProductPlacementEnd(boolean isNeededToSetProductPlacementEnd) {
        this.isNeededToSetProductPlacementEnd = isNeededToSetProductPlacementEnd;
    }

    /**
     * While casting, persistLastMoviePosition takes this position instead of asking the local
     * player.
     */
    public void syncCurrentPosition(int currentPosition, boolean isCasting) {
        this.isCasting = isCasting;
        castingCurrentPosition = currentPosition;
    }

    public void notifyInit() {
        // Plugins receive PLUGIN_INIT together with the flag list built by getParams for the
        // current model.
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.PLUGIN_INIT, lastMoviePosition, getParams(nuviModel));
    }

    /**
     * Sets up the model and its UI hooks. isIntro is cleared before addIntroIfExist so that a new
     * model can get its own intro, and that call may swap this.nuviModel for an intro model.
     */
    void initWithNuviModel(NuviModel nuviModel) {
        this.nuviModel = nuviModel;
        setStreamId(nuviModel);

        // Placeholder URI, drawable and image id are all handed over, so the UI can choose
        // whichever the model provides.
        if (null != videoOutListener.getPlaceholderListener()) {
            videoOutListener.getPlaceholderListener().setPlaceHolderUri(nuviModel.getPlaceHolderUri());
            videoOutListener.getPlaceholderListener().setPlaceHolderDrawable(nuviModel.getPlaceHolderDrawable());
            videoOutListener.getPlaceholderListener().setPlaceHolderImage(nuviModel.getPlaceHolderImageId());
        }

        if (null != videoOutListener.getProductPlacementListener()) {
            videoOutListener.getProductPlacementListener().setProductPlacementImagesConfig(NuviApp.getProductPlacementImagesConfig());
        }

        if (isMediaControllerListenerAvailable()) {
            // The media controller receives this controller as its MediaPlayerControl and callback
            // target.
            this.videoOutListener.getMediaControllerListener().init(this);
        }

        isIntro = false;
        isVideoTimeshiftOrStartover = nuviModel.isTimeshifted() || nuviModel.isStartOver();

        addIntroIfExist(nuviModel, adsBlocks);
        refreshIntroView();
        // Runs last because it reads the 18+ acceptance from storage and the model's autoplay and
        // continue-watching flags.
        disableTimeCheckIfNeeded(nuviModel);
    }

    /**
     * Reuses the saved stream id when it belongs to the same material and was saved less than two
     * hours ago. Otherwise it keeps the current id or, if there is none yet, creates one as an MD5
     * of the tag, the current time and a random UUID.
     */
    private void setStreamId(NuviModel nuviModel) {
        String savedId = PreferenceManager.getDefaultSharedPreferences(NuviApp.getAppContext()).getString(STREAM_ID_PARAM, null);
        String[] parts = null;
        if (null != savedId) {
            // The saved value has the form "material;millis;streamId", so it splits into the
            // material id, the save time and the stream id.
            parts = savedId.split("[;]");
        }

        if (isSameMaterialAndTimeAsPreviousMaterial(nuviModel, parts)) {
            setStreamId(parts[2]);
        } else if (null == streamId) {
            setStreamId(AppUtils.md5hash(TAG_STREAM_ID + System.currentTimeMillis() + UUID.randomUUID().toString()));
        }
    }

    /**
     * True when the saved material id matches the model's asset id, or else the current playlist
     * movie id, and the save time is within two hours. Example: saved at t and checked at t+90
     * min, so t+90min minus 120min is less than t and the id is reused.
     */
    private boolean isSameMaterialAndTimeAsPreviousMaterial(NuviModel nuviModel, String[] parts) {
        return null != nuviModel && null != parts && parts.length > 1 && null != parts[0] && null != parts[1] && null != parts[2] && (null != nuviModel.getAssetId()
                && nuviModel.getAssetId().equals(parts[0]) || null != nuviModel.getPlaylistModel() && null != nuviModel.getPlaylistModel().getPlaylist()
                && null != nuviModel.getPlaylistModel().getPlaylist().getMovie() &&
                (nuviModel.getPlaylistModel().getPlaylist().getMovie().getId().equals(parts[0]))) &&
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2) < Long.parseLong(parts[1]);
    }

    /**
     * The time check stays enabled only when continue watching is off, autoplay is on and the 18+
     * acceptance is already stored; in every other case TimeCheckManager is disabled.
     */
    private void disableTimeCheckIfNeeded(NuviModel nuviModel) {
        if (!nuviModel.isEnabledContinueWatching() && nuviModel.isAutoPlay() && is18DialogAcceptedFromStorage()) {
            return;
        }
        TimeCheckManager.setDisable(true);
    }

    private void addIntroIfExist(NuviModel nuviModel, List<AdsBlock> adsBlocks) {
        // Runs only for a non-empty model with a non-empty intro URL and no intro already active;
        // the isIntro guard keeps the real model from being wrapped twice.
        if (nuviModel != null && !nuviModel.isEmpty() && nuviModel.getIntroUrl() != null && !nuviModel.getIntroUrl().isEmpty() && !isIntro) {
            // The intro is always played as an autoplaying VOD, whatever the real material's type.
            MaterialInfo materialInfo = new MaterialInfo.Builder()
                    .setUrl(nuviModel.getIntroUrl())
                    .setVideoLicenseType(Types.VideoType.VOD)
                    .setAutoPlay(true)
                    .build();
            isIntro = true;

            // The UI is switched to intro mode before the models are swapped.
            refreshIntroView();

            ArrayList<AdsBlock> newAdsBlocks = new ArrayList<>();
            ArrayList<AdsBlock> adBlocksNew = new ArrayList<>();

            // Prerolls stay attached to the intro, so they play before it; midroll and postroll
            // blocks wait in adBlocksNew for the real material.
            createNewAdsBlocks(adsBlocks, newAdsBlocks, adBlocksNew);

            this.nuviModelNew = nuviModel;
            this.adBlocksNew = adBlocksNew;
            this.nuviModel = new NuviModel(materialInfo, null);
            this.adsBlocks = newAdsBlocks;
        }
    }

    /**
     * Puts PRE_ROLL blocks into newAdsBlocks and every other block into adBlocksNew; a null input
     * leaves both lists empty.
     */
    private void createNewAdsBlocks(List<AdsBlock> adsBlocks, List<AdsBlock> newAdsBlocks, List<AdsBlock> adBlocksNew) {
        if (adsBlocks != null) {
            for (AdsBlock adBlock : adsBlocks) {
                if (adBlock.getBlockType() == pl.welravex.adoceanvastlib.model.Types.AdType.PRE_ROLL) {
                    newAdsBlocks.add(adBlock);
                } else {
                    adBlocksNew.add(adBlock);
                }
            }
        }
    }

    /**
     * When several plugins implement ErrorOutListener, the last one in the list wins.
     */
    private void setErrorListenerFromTheme(List<NuviPlugin> nuviPlugins) {
        for (NuviPlugin nuviPlugin : nuviPlugins) {
            if (nuviPlugin instanceof ErrorOutListener) {
                errorOutListener = (ErrorOutListener) nuviPlugin;
            }
        }
    }

    @NonNull
    private String[] getParams(NuviModel nuviModel) {
        List<String> params = new ArrayList<>();

        params.add("clear_flags");

        if (isIntro) {
            params.add("video_intro");
        }

        if (isVideo360) {
            params.add("video_360");
        } else if (nuviModel.isLiveContent()) {
            params.add("video_live");
        }

        if (nuviModel.isTimeshifted()) {
            params.add("video_timeshift");
        }

        if (nuviModel.isStartOver()) {
            params.add("video_startover");
        }

        if (nuviModel.isEnabledPlaylist()) {
            params.add("video_playlist");
        }

        if (null != nuviModel.getAssetId()) {
            params.add("asset_id=" + nuviModel.getAssetId());
        }

        if (null != nuviModel.getContentType() && nuviModel.getContentType() != ContentType.UNDEFINED) {
            params.add("content_type=" + nuviModel.getContentType().name());
        }

        if (activity != null) {
            params.add("volume=" + AppUtils.getCurrentVolume(activity));
        }

        if (activity != null) {
            params.add("resolution=" + AppUtils.getCurrentResolution(activity));
        }

        return params.toArray(new String[0]);
    }

    /**
     * Called by init with an optional fixed size and by onScreenDimChanged with the new screen
     * size.
     */
    protected abstract void initializeSurface(Point... screenSize);

    /**
     * An empty model always gets the modular controller, and so do LIVE_DASH, VOD_PLAYLIST_PLAYER,
     * VOD_DASH and VOD unless modular is switched off. Example: VOD with modular_off set to "true"
     * skips the modular branch and matches none of the DRM or 360 branches, so it gets
     * VideoController.
     */
    private static Controller create(Builder builder) {
        // Reset first so the static 360 flag reflects the controller being built; only the two 360
        // branches set it to true.
        isVideo360 = false;
        boolean simpleParam = setModularParamSwitch(builder);

        if (builder.nuviModel.isEmpty()) {
            return new VideoModularController(builder.activity, builder.videoViewComponents, builder.nuviModel, builder.adsBlocks, builder.listener, builder.videoOutListener, builder.nuviPlugins, builder.errorOutListener, builder.nuviPlayer);
        } else if ((builder.nuviModel.getVideoLicenseType() == Types.VideoType.LIVE_DASH
                || builder.nuviModel.getVideoLicenseType() == Types.VideoType.VOD_PLAYLIST_PLAYER
                || builder.nuviModel.getVideoLicenseType() == Types.VideoType.VOD_DASH
                || builder.nuviModel.getVideoLicenseType() == Types.VideoType.VOD) && simpleParam) {
            return new VideoModularController(builder.activity, builder.videoViewComponents, builder.nuviModel, builder.adsBlocks, builder.listener, builder.videoOutListener, builder.nuviPlugins, builder.errorOutListener, builder.nuviPlayer);
        } else if (builder.nuviModel.getVideoLicenseType() == Types.VideoType.VOD_DRM) {
            return new VideoDrmController(builder.activity, builder.videoViewComponents, builder.nuviModel, builder.adsBlocks, builder.listener, builder.videoOutListener, builder.nuviPlugins, builder.errorOutListener, builder.nuviPlayer);
        } else if (builder.nuviModel.getVideoLicenseType() == Types.VideoType.VOD_360) {
            isVideo360 = true;
            // A missing starting point becomes PointF(0, 0), and missing interactive and display
            // modes fall back to the MDVRLibrary motion-with-touch and normal modes.
            PointF start360 = builder.nuviModel.getStartingPoint360() != null ? builder.nuviModel.getStartingPoint360() : new PointF();
            return new Video360Controller(builder.activity, builder.videoViewComponents, builder.nuviModel, builder.adsBlocks, builder.listener, builder.videoOutListener,
                    builder.nuviPlugins, start360.x, start360.y, builder.nuviModel.getZoom360(),
                    builder.nuviModel.getInteractiveMode360() != null ? builder.nuviModel.getInteractiveMode360() : MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH,
                    builder.nuviModel.getDisplayMode360() != null ? builder.nuviModel.getDisplayMode360() : MDVRLibrary.DISPLAY_MODE_NORMAL,
                    builder.nuviModel.getZoomAdapter(), builder.errorOutListener, builder.nuviPlayer);
        } else if (builder.nuviModel.getVideoLicenseType() == Types.VideoType.VOD_DRM_360) {
            isVideo360 = true;
            return new Video360DrmController(builder.activity, builder.videoViewComponents, builder.nuviModel, builder.adsBlocks, builder.listener, builder.videoOutListener, builder.nuviPlugins, builder.errorOutListener, builder.nuviPlayer);
        } else {
            return new VideoController(builder.activity, builder.videoViewComponents, builder.nuviModel, builder.adsBlocks, builder.listener, builder.videoOutListener, builder.nuviPlugins, builder.errorOutListener, builder.nuviPlayer);
        }
    }

    /**
     * Returns false only when the custom param "modular_off" equals "true", ignoring case; a
     * missing map or a missing key keeps the modular route.
     */
    private static boolean setModularParamSwitch(Builder builder) {
        boolean simpleParam = true;
        HashMap<String, String> customParams = builder.nuviModel.getCustomParams();
        if (customParams != null) {
            String modularParam = builder.nuviModel.getCustomParams().get("modular_off");
            if (modularParam != null && modularParam.equalsIgnoreCase("true")) {
                simpleParam = false;
            }
        }
        return simpleParam;
    }

    @Override
    public void restart() {
        // Here it only logs; onInternetConnectionActive and setQuality call it after a
        // reconnection or a quality switch.
        Timber.d("Restart player");
    }

    @Override
    public void pause() {
        // The flag and the saved position are updated even while seeking, so the latest position
        // is kept.
        shouldBePaused = true;
        updateMoviePosition();

        // With a changed speed, pause is part of fast-forward or rewind: plugins and listener are
        // not told, and the seek task is kept alive.
        if (!isPlaybackSpeedChanged()) {
            if (!isIntro()) {
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_PAUSE, lastMoviePosition);
            }

            if (null != listener) {
                listener.onVideoPaused();
            }
            cancelExecuteSeekTask();
        }
    }

    @Override
    public void onPlayingStateChanged(boolean isPlaying) {
        // A pause starts the pause time check and records that playback was stopped; resuming
        // playback returns the speed to 1.
        if (!isPlaying) {
            TimerTaskController.initPauseTimeCheck();
            isPausedByClick = !isPlaying;
        } else {
            restoreDefaultPlaybackSpeed();
        }
    }

    @Override
    public void increasePlaybackSpeed() {
        // Fires onSeekingStarted only on the first change away from speed 1, before the speed is
        // changed.
        notifyInitialSeekStarted();
        PlaybackSpeedChanger speedChanger = this.speedChanger;
        speedChanger.increaseSpeed();
        if (isMediaControllerListenerAvailable()) {
            videoOutListener.getMediaControllerListener().onPlaybackSpeedChanged(speedChanger.getPlaybackSpeed());
            // Seek steps start only when a media controller exists to display the speed; without
            // one only the stored speed changes.
            scheduleSeekUpdates(true);
        }
    }

    @Override
    public void decreasePlaybackSpeed() {
        notifyInitialSeekStarted();
        PlaybackSpeedChanger speedChanger = this.speedChanger;
        speedChanger.decreaseSpeed();
        if (isMediaControllerListenerAvailable()) {
            videoOutListener.getMediaControllerListener().onPlaybackSpeedChanged(speedChanger.getPlaybackSpeed());
            scheduleSeekUpdates(false);
        }
    }

    private void notifyInitialSeekStarted() {
        if (!isPlaybackSpeedChanged()) {
            // Reports the position where fast-forward or rewind began, so plugins can relate the
            // later completion to it.
            onSeekingStarted(getCurrentPosition());
        }
    }

    private void scheduleSeekUpdates(boolean seekSideUpdate) {
        // A running runnable is reused and only switches direction, so pressing the other speed
        // key never stacks a second stepping loop.
        if (null != seekAction && !seekAction.isCancelled) {
            seekAction.setSeekSideUpdate(seekSideUpdate);
        } else {
            seekAction = new SeekRunnable(seekSideUpdate);
            // The first step is posted on the tracer handler after SEEK_INTERVAL; a posted
            // Runnable runs itself instead of handleMessage, and later steps repost on
            // seekingHandler.
            handler.postDelayed(this.seekAction, SEEK_INTERVAL);
            // pause runs after the speed has already changed, so its guard keeps the seekAction
            // that was just created.
            pause();
        }
    }

    private int getRewindedPosition(int playbackSpeed) {
        int seekToPosition = 0;
        if (isVideoTimeshiftOrStartover()) {
            // Timeshift positions use a 0..1000 scale and are clamped to 0..989, so a rewind never
            // lands on the end bound. Example: position 500 at speed -4 gives 500 + (-2) = 498.
            seekToPosition = getTimeShiftPlaybackChangedOffsetPosition(playbackSpeed);
            if (seekToPosition < 0) {
                seekToPosition = 0;
            } else if (seekToPosition >= 990) {
                seekToPosition = 989;
            }
        } else {
            // For VOD the speed counts as seconds per step. Example: position 10000 at speed -4
            // gives 10000 - 4000 = 6000, while position 3000 gives 0 and stops seeking.
            playbackSpeed = Math.abs(playbackSpeed);
            int position = getCurrentPosition();
            int offsetMs = playbackSpeed * 1000;
            if (position - offsetMs > 0) {
                seekToPosition = getCurrentPosition() - offsetMs;
            }
        }
        return seekToPosition;
    }

    private int getTimeShiftPlaybackChangedOffsetPosition(int playbackSpeed) {
        // Integer division truncates toward zero: speed -3 moves by -1 and speed 4 moves by 2
        // units.
        return getCurrentPosition() + (playbackSpeed / 2);
    }

    private int getNextFastForwardPosition(int playbackSpeed) {
        // Timeshift example: 500 at speed 4 gives 500 + 2 + 1 = 503, while 999 gives 1002, so 1000
        // is returned and SeekRunnable stops there. VOD example: 10000 at speed 4 gives 14000.
        int seekToPosition = 1000; // Max End Pos in TimeShift
        if (isVideoTimeshiftOrStartover()) {
            int fastForwardPosition = getTimeShiftPlaybackChangedOffsetPosition(playbackSpeed) + FF_PLAYBACK_OFFSET;
            if (fastForwardPosition <= 1000) {
                seekToPosition = fastForwardPosition;
            }
        } else {
            seekToPosition = getCurrentPosition() + playbackSpeed * 1000;
        }
        return seekToPosition;
    }

    public void cancelExecuteSeekTask() {
        if (null != seekAction && !seekAction.isCancelled) {
            // cancel reports completion at lastMoviePosition, which also rechecks midrolls;
            // clearing the field makes the next speed change build a new runnable.
            seekAction.cancel();
            seekAction = null;
        }
    }

    public void restoreDefaultPlaybackSpeed() {
        // The speed is reset only when a media controller listener exists, so the UI is always
        // told about the restore.
        if (isMediaControllerListenerAvailable() && isPlaybackSpeedChanged()) {
            speedChanger.reset();
            videoOutListener.getMediaControllerListener().onPlaybackSpeedRestored();
        }
    }

    private boolean isMediaControllerListenerAvailable() {
        return videoOutListener != null && videoOutListener.getMediaControllerListener() != null;
    }

    public boolean isPlaybackSpeedChanged() {
        return speedChanger.getPlaybackSpeed() != 1;
    }

    @Override
    public void start() {
        // Starting playback ends any sleep-mode state and any fast-forward or rewind loop.
        shouldBePaused = false;
        clearSleepModeFlags();
        cancelExecuteSeekTask();
    }

    void onVideoStartedListener() {
        // The listener and audio focus are engaged only once the material is prepared; onStop
        // unregisters the audio adapter.
        if (isPrepared) {
            if (null != listener) {
                listener.onVideoStarted();
            }
            audioAdapter.register();
        }
    }

    void onVideoResumedListener() {
        if (null != listener) {
            listener.onVideoResumed();
        }
    }

    private void showUpContinueWatchingDialog() {
        if (null != videoOutListener) {
            // The showing flag, set right after the dialog starts, makes beforePrepare wait until
            // the dialog's callback clears it and continues preparation.
            videoOutListener.startUpContinueWatchingDialog((AppCompatActivity) activity, accepted -> {
                isDialogContinueWatchingShowing = false;
                prepareMaterialAfterContinueWatching(accepted);
            }, nuviModel.getMaterialStartTime(), nuviModel.getThumbnailUrl());
            isDialogContinueWatchingShowing = true;
        }
    }

    private void prepareMaterialAfterContinueWatching(boolean accepted) {
        // The accepted flag is set even when the user declines, so isBlockedByContinueWatching
        // stops blocking either way.
        isDialogContinueWatchingAccepted = true;
        if (accepted) {
            if (nuviModel != null)
                lastMoviePosition = nuviModel.getMaterialStartTime() * 1000;

            reduceAdsToPosition(lastMoviePosition);
        } else {
            lastMoviePosition = 0;
        }

        if (listener != null) {
            listener.onContinueWatchingDialogClick(accepted, lastMoviePosition);
        }

        // Plugins get whole seconds: 90000 ms is sent as "90".
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.CONTINUE_WATCHING_CLICKED, null,
                String.valueOf(lastMoviePosition / 1000));

        String eventLabel = NuviApp.getString(accepted ? R.string.analytics_continue_watching : R.string.analytics_continue_watching_ignore);
        Analytics.get().registerBreadcrumb("Video Playback", eventLabel, android.util.Log.DEBUG, 1);

        // Only the modular controller is told to seek back to the restored position.
        if (this instanceof VideoModularController) {
            ((VideoModularController) this).setBackToLastPosition(true);
        }
    }

    private void showUp18Dialog() {
        if (null != videoOutListener) {
            Dialog18InListener listener = new Dialog18InListener() {
                @Override
                public void accepted(boolean isChecked) {
                    if (isChecked) {
                        // Ticking the checkbox stores the acceptance, so later sessions skip the
                        // dialog.
                        errorPreferences.edit().putBoolean("dialog_18_accepted", true).apply();
                    }
                    isDialog18Showing = false;
                    isDialog18Accepted = true;
                    // With continue watching on and a start time, that dialog comes next; with it
                    // off and a start time, the resume is applied silently before starting;
                    // without a start time, playback starts directly.
                    if ((nuviModel.isEnabledContinueWatching() && !isDialogContinueWatchingShowing) && nuviModel.getMaterialStartTime() > 0) {
                        showUpContinueWatchingDialog();
                    } else if (!nuviModel.isEnabledContinueWatching() && nuviModel.getMaterialStartTime() > 0) {
                        prepareMaterialAfterContinueWatching(true);
                        prepareAndStart();
                    } else {
                        prepareAndStart();
                    }

                    Analytics.get().registerBreadcrumb("Video Playback", NuviApp.getString(R.string.analytics_dialog_18_up_accepted), android.util.Log.DEBUG, 1);
                    NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                            NuviPluginUtils.UP_18_DIALOG_CLICKED, null,
                            String.valueOf(isDialog18Accepted));
                }

                @Override
                public void notAccepted() {
                    Analytics.get().registerBreadcrumb("Video Playback", NuviApp.getString(R.string.analytics_dialog_18_up_denied), android.util.Log.DEBUG, 1);
                    isDialog18Showing = false;
                    NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                            NuviPluginUtils.UP_18_DIALOG_CLICKED, null,
                            String.valueOf(false));
                }
            };

            videoOutListener.startUp18Dialog((AppCompatActivity) activity, listener, nuviModel.getThumbnailUrl());
            isDialog18Showing = true;
        }
    }

    /**
     * Accepts the 18+ dialog from outside; when checked, the given value is stored, so a false
     * overwrites a stored acceptance.
     */
    public void acceptUp18Dialog(boolean accepted, boolean isChecked) {
        isDialog18Accepted = accepted;
        if (isChecked) {
            errorPreferences.edit().putBoolean("dialog_18_accepted", accepted).apply();
        }
    }

    @CallSuper
    @Override
    public void seekTo(int i) {
        // Seeking back before the next-episode start time re-arms that screen; the listener
        // receives both the old and the new position.
        clearNextEpisodeStatePos(i);
        if (null != listener) {
            listener.onPlayerSeek(lastMoviePosition, i);
        }
    }

    @CallSuper
    void onSeekError(Exception e) {
        cancelExecuteSeekTask();
    }

    @Override
    public void onSeekingStarted(long startLastMoviePos) {
        if (null != listener) {
            listener.onSeekingStarted(startLastMoviePos);
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.VIDEO_SEEKING_STARED,
                startLastMoviePos);
    }

    @Override
    public void onSeekingReverted() {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.VIDEO_SEEKING_REVERTED,
                lastMoviePosition);
    }

    @Override
    public void onSeekingCompleted(long currentMoviePos) {
        // The position is updated first, so the listener, plugins and the midroll check all see
        // where seeking ended, and seeking past a break can start it.
        this.lastMoviePosition = currentMoviePos;
        if (null != listener) {
            listener.onSeekingCompleted(currentMoviePos);
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.VIDEO_SEEKING_COMPLETED,
                currentMoviePos);

        checkMidrollAd(isPlaybackSpeedChanged());
    }

    @Override
    public void onSettingsClicked() {
        requestSettingsMenu(null);
    }

    @Override
    public void onSettingClicked(SettingsType settingsType) {
        requestSettingsMenu(settingsType);
    }

    @Override
    public void onValueChanged(SettingsObject settingsObject, SettingsType settingsType) {
        // QUALITY works for every controller; SUBTITLE and LECTURE only act in
        // VideoModularController.
        switch (settingsType) {
            case QUALITY:
                setQuality(settingsObject);
                break;
            case SUBTITLE:
                setLanguageInModular(settingsObject);
                break;
            case LECTURE:
                setTrackInModular(settingsObject);
                break;
        }
    }

    private List<SettingsTypes> prepareConfigurationList() {
        // Entries come in a fixed order: quality, subtitle, lecture; the last two lists are null
        // outside the modular controller.
        List<SettingsTypes> configurationList = new ArrayList<>();

        configurationList.add(new SettingsTypes(SettingsType.QUALITY, getQualityList()));
        configurationList.add(new SettingsTypes(SettingsType.SUBTITLE, getLanguagesInModular()));
        configurationList.add(new SettingsTypes(SettingsType.LECTURE, getTracksInModular()));

        return configurationList;
    }

    private boolean checkSettingsElements() {
        // Outside the modular controller, the cached result is returned. Otherwise, any list with
        // two or more entries counts: one subtitle language plus the appended "off" entry already
        // gives 2.
        if (null == getTracksInModular() || null == getLanguagesInModular()) {
            return hasSettingsElements;
        }

        hasSettingsElements = getQualityList().size() > 1
                || getLanguagesInModular().size() > 1
                || getTracksInModular().size() > 1;
        return hasSettingsElements;
    }

    @Override
    public void onSleepMode() {
        if (isMediaControllerListenerAvailable()) {
            // With the controls on screen, sleep mode is not started; otherwise the sleep screen
            // opens with the playlist movie's info when there is a playlist.
            if (videoOutListener.getMediaControllerListener().isMediaControllerVisible()) {
                sleepModeVisible = false;
            } else {
                sleepModeVisible = true;
                Info info = null;
                if (nuviModel.getPlaylistModel() != null) {
                    info = nuviModel.getPlaylistModel().getPlaylist().getMovie().getInfo();
                }
                videoOutListener.startSleepMode((AppCompatActivity) activity, this, info);
            }
        }
    }

    @Override
    public void onNextEpisode() {
        if (null != videoOutListener) {

            // In 360 mode the gyroscope is turned off and the view is reset before the overlay
            // covers the video.
            if (isVideo360) {
                turnOffGyroscopeAndBackToStartingPoint();
            }

            nextEpisodeState = NextEpisodeState.SHOWN;

            MoviePlaylist nextMoviePlaylist = null;
            if (nuviModel.getPlaylistModel() != null) {
                nextMoviePlaylist = nuviModel.getPlaylistModel().getNextMovie();
            }

            if (nextMoviePlaylist != null) {
                videoOutListener.startNextEpisodeScreen(nextMoviePlaylist, this);
            } else {
                videoOutListener.startNextMovieScreen(nuviModel.getNextEpisodeRecommendations(), this);
            }

            // A POST product placement is added at the current position.
            nuviModel.addProductPlacement(lastMoviePosition, true, ProductPlacementType.POST);
        }
    }

    public final boolean isNextEpisodeScreenShown() {
        return NextEpisodeState.SHOWN == nextEpisodeState;
    }

    @Override
    public void onNextEpisodeBackToVideo() {
        if (isVideo360) {
            turnOnGyroscopeInVideo360();
        }
    }

    @Override
    public void nextEpisodeSetStatus(@NonNull NextEpisodeState status) {
        nextEpisodeState = status;
        // && binds tighter than ||: NOT_STARTED always finishes the video, while HIDDEN finishes
        // it only if an earlier end was deferred.
        if (NextEpisodeState.NOT_STARTED == status || NextEpisodeState.HIDDEN == status && shouldBeEnded) {
            processFinishingVideo();
        }
    }

    @Override
    public void nextEpisodeRecommendationClicked(int position) {
        // position indexes the model's recommendation list; plugins receive the chosen
        // recommendation's URL.
        NextEpisodeRecommendation recommendation = nuviModel.getNextEpisodeRecommendations().get(position);
        clearNextEpisodeState();
        hideMediaControllerView();
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.VIDEO_PLAYLIST_RECOMMENDATION, null, recommendation.getUrl());
    }

    /**
     * Releases the playback state and hides the active surface.
     */
    @Override
    public void release(boolean clearProductPlacementFlags) {
        // Clearing isPrepared lets setOnPrepared run its one-time work again on the next prepare;
        // the surface is hidden on the UI thread, so release may be called from other threads.
        isPrepared = false;
        isEnded = false;
        turnOffTracer();
        cancelExecuteSeekTask();
        restoreDefaultPlaybackSpeed();
        activity.runOnUiThread(() -> videoViewComponents.setActiveSurfaceVisibility(false));
    }

    @Override
    public void init() {
        Timber.d("Initialize player");

        // Without a connection and without offline content the error has already been reported,
        // and the surface is never shown.
        if (!isUrlConnectionValid()) {
            return;
        }

        videoViewComponents.setActiveSurfaceVisibility(true);

        ScreenSize screenSize = videoOutListener.getScreenSize();
        Point fixedSize = null;
        // Only PART_SCREEN passes the alternative size; other screen modes leave fixedSize null.
        if (null != screenSize && screenSize == ScreenSize.PART_SCREEN) {
            fixedSize = videoOutListener.getAlternativeScreenSize();
        }
        initializeSurface(fixedSize);

        // The progress bar shows only for autoplay material, because other material waits for a
        // click behind the placeholder.
        videoOutListener.setProgressBarVisible(nuviModel.isAutoPlay());
    }

    /**
     * Prepare video for playback
     */
    @Override
    public void prepareAndStart() {
        // If the video ended earlier, for example when a postroll was started, this call finishes
        // it instead of preparing again.
        if (checkVideoEnded()) {
            return;
        }

        shouldBePrepared = beforePrepare();

        // When preparation is blocked while a preroll is still pending and time checks are
        // disabled, all time-check timers are destroyed.
        if (!shouldBePrepared && AdHelper.hasPendingPrerollAdBlock(adsBlocks) && TimeCheckManager.getDisable()) {
            TimeCheckManager.destroyAll();
        }
    }

    @Override
    public void onPause() {
        // The position is captured before the tracer stops, so it is not refreshed again after the
        // pause.
        lastMoviePosition = getCurrentPosition();
        Timber.d("On Pause: lastMoviePosition = " + lastMoviePosition);
        turnOffTracer();

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.ACTIVITY_ON_PAUSE, lastMoviePosition);
    }

    @Override
    public void onResume() {
        Timber.d("On Resume");
        if (!isIntro) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.ACTIVITY_ON_RESUME, lastMoviePosition);
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("On Destroy");
        release(true);
        // Clearing the saved quality means the next controller's isCurrentQuality starts again
        // from an empty choice.
        settingsPreferences.edit().putString("last_quality_chosen", "").apply();

        if (videoOutListener.getMediaControllerListener() != null) {
            videoOutListener.getMediaControllerListener().onDestroy();
        }

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.ACTIVITY_ON_DESTROY, lastMoviePosition);
    }

    @Override
    public void onStart(boolean withoutNotification) {
        // Clearing finishedVideo lets finishVideo run again for this start, and a pause made by
        // the user is kept across the restart.
        finishedVideo = false;
        Timber.d("On Start");

        shouldBePaused = isPausedByClick;

        if (!withoutNotification) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.ACTIVITY_ON_START,
                    lastMoviePosition);
        }
    }

    @Override
    public void onStop() {
        Timber.d("On Stop");
        // The stream id is saved on every stop, so a quick restart of the same material can reuse
        // it.
        saveStreamId();
        cancelExecuteSeekTask();
        restoreDefaultPlaybackSpeed();

        audioAdapter.unregister();

        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.ACTIVITY_ON_STOP, lastMoviePosition);
    }

    private void saveStreamId() {
        String currentMaterial = null;
        // Only in sharing mode is the material id saved together with the time and the stream id;
        // otherwise null is written, which removes the key, and the next controller generates a
        // new id.
        if (nuviPlayer.isSharingMode()) {

            if (nuviModel.getAssetId() != null) {
                currentMaterial = nuviModel.getAssetId();
            } else if (nuviModel.getPlaylistModel() != null && nuviModel.getPlaylistModel().getPlaylist() != null && nuviModel.getPlaylistModel().getPlaylist().getMovie() != null) {
                currentMaterial = nuviModel.getPlaylistModel().getPlaylist().getMovie().getId();
            }

            currentMaterial += ";" + System.currentTimeMillis() + ";" + streamId;
        }
        PreferenceManager.getDefaultSharedPreferences(NuviApp.getAppContext()).edit().putString(STREAM_ID_PARAM, currentMaterial).apply();
    }

    @Override
    public void onQualityChanged(String previousQuality, String currentQuality) {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_QUALITY_CHANGE, lastMoviePosition, previousQuality, currentQuality);
    }

    @Override
    public void onVolumeChanged(int realAudioVolume) {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_VOLUME_CHANGE, lastMoviePosition, String.valueOf(realAudioVolume));
    }

    @Override
    public void onResolutionChanged(String resolution) {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_RESOLUTION_CHANGE, lastMoviePosition, resolution);
    }

    @Override
    public void onBuffering() {
        if (!isIntro) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_BUFFERING, lastMoviePosition);
        }
        if (null != listener) {
            listener.onBuffering();
        }
    }

    @Override
    public void onBufferingEnded() {
        if (!isIntro) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_BUFFERING_ENDED, lastMoviePosition);
        }
        if (null != listener) {
            listener.onBufferingEnded();
        }
    }

    @Override
    public void onInternetConnectionError() {
        // Reports happen only after waitToSendInternetErrorEvent has armed processing. Starting at
        // 3, the first error reports and sets the counter to 0; the next three errors count 1, 2,
        // 3 and the fourth reports again.
        if (processInternetError) {
            if (processInternetErrorCounter == INTERNET_ERROR_MAX_TICKS) {
                if (null != listener) {
                    listener.onInternetConnectionError();
                }
                processInternetErrorCounter = 0;
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.INTERNET_ERROR, lastMoviePosition);

                if (errorOutListener != null)
                    errorOutListener.handleError(ErrorOutListener.NO_INTERNET_CONNECTION, nuviModel.getThumbnailUrl());
            } else {
                processInternetErrorCounter = processInternetErrorCounter + 1;
            }
        }
        // Every error, armed or not, marks the connection as lost and counts toward the buffering
        // time.
        hasInternetConnection = false;
        counterBufferingTime++;
    }

    @Override
    public void onInternetConnectionSpeed(InternetSpeed internetSpeed) {
        if (null != listener) {
            listener.onInternetConnectionSpeedChanged(internetSpeed);
        }
    }

    @Override
    public void onInternetConnectionActive() {
        // Acts only on the change from lost or unknown to active: all error counters and flags are
        // reset, any error dialog is dismissed and playback is restarted.
        if (null == hasInternetConnection || !hasInternetConnection) {
            videoOutListener.setProgressBarVisible(false);
            if (null != listener) {
                listener.onInternetConnectionActive();
            }
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.INTERNET_ACTIVE, lastMoviePosition);
            checkInternetConnection = false;
            finishedBufferedVideo = false;
            counterBufferingTime = 0;
            processInternetError = false;
            processInternetErrorCounter = INTERNET_ERROR_MAX_TICKS;
            if (errorOutListener != null)
                errorOutListener.dismissCurrentErrorDialogFragment();
            restart();
        }

        hasInternetConnection = true;
    }

    @Override
    public void onMidrollBreak(ConcurrentArrayList<Long> midrollBrakes) {
        // The break list is passed through NuviUtils, which may alter it for breaks already
        // displayed, and then started unchanged.
        startMidrollWithoutModify(NuviUtils.checkAndModifyBreakIfDisplayed(this.adModel, midrollBrakes));
    }

    public abstract void onMidrollBreakStarted();

    public abstract void onMidrollBreakFinished();

    public void startMidrollBreak() {
        onMidrollBreak(this.midrollBrakes);
    }

    public void startMidrollBreak(ConcurrentArrayList<Long> midrolls) {
        onMidrollBreak(midrolls);
    }

    public void startMidrollWithoutModify(ConcurrentArrayList<Long> midrollBrakes) {
        // A null list starts no break and notifies nobody.
        if (midrollBrakes == null)
            return;

        if (null != listener) {
            listener.runMidrollBreak(midrollBrakes);
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.BREAK_MIDROLL, lastMoviePosition);
    }

    @Override
    public void finishWatching(FinishReason reason) {
        Timber.d("Finish watching: reason = " + reason.name());
        release(true);
        // Only ILLEGAL_USAGE tells the listener that license verification failed; every reason
        // releases the player.
        if (reason == FinishReason.ILLEGAL_USAGE) {
            if (null != listener) {
                listener.onLicenseVerificationFailed();
            }
        }
    }

    public long getLastMoviePosition() {
        return lastMoviePosition;
    }

    public void setLastMoviePosition(long lastMoviePosition, boolean isFromToggle) {
        Timber.d("setLastMoviePosition: lastMoviePosition = " + lastMoviePosition);
        // Models with a continue-watching start time keep their position unless the call comes
        // from a toggle; reinit passes false, so its position is ignored for such models.
        if (nuviModel.getMaterialStartTime() == 0 || isFromToggle) {
            this.lastMoviePosition = lastMoviePosition;
        }
    }

    public void setSurfaceCreated(boolean surfaceCreated) {
        isSurfaceCreated = surfaceCreated;
    }

    public boolean handleTouchEvent(final MotionEvent event) {
        // Every touch only shows the controls and is always reported as consumed.
        peekMediaController();
        return true;
    }

    public final void peekMediaController() {
        // Nothing shows while the next-episode screen is up, and a pending prevent flag swallows
        // exactly one call; otherwise the controls auto-hide after
        // MEDIA_CONTROLLER_AUTO_HIDE_SECONDS.
        if (!isNextEpisodeScreenShown()) {
            if (!preventOpeningMediaController) {
                peekMediaController(TimeUnit.SECONDS, MEDIA_CONTROLLER_AUTO_HIDE_SECONDS);
            } else {
                preventOpeningMediaController = false;
            }
        }
    }

    private void peekMediaController(TimeUnit timeUnit, long timeout) {
        // Controls are never shown before the material is prepared.
        if (isPrepared && isMediaControllerListenerAvailable()) {
            videoOutListener.getMediaControllerListener().showMediaController(timeUnit.toMillis(timeout));
        }
    }

    @Override
    public void onLicenseDataFetched(int code, String licenseData, String request) {
        Timber.d("Data License Fetched");
        // Only the first 401 asks the listener to renew the access token; a second 401 before a
        // successful verification falls through to verification.
        if (accessTokenExpiredError == 0 && code == 401) {
            if (null != listener) {
                listener.onRenewalUrlAccessTokenExpired();
            }
            accessTokenExpiredError++;
        } else {
            if (hasPlaylist()) {
                // Playlist responses are JSON with a hash field; when parsing yields an object,
                // only its hash is verified.
                LicenceObject lO = new Gson().fromJson(licenseData, LicenceObject.class);
                if (lO != null)
                    licenseData = lO.getHash();
            }
            Timber.d("License renewed");

            if (nuviModel != null) {
                // Verification needs the model's DRM salts; without a DRM config the result is
                // false and watching is ended as illegal usage.
                boolean renewed = nuviModel.getDrmConfig() != null && LicenseUtils.renewLicenseVerifyResponse(request, licenseData, nuviModel.getDrmConfig().getLicenseRenewSalt1(), nuviModel.getDrmConfig().getLicenseRenewSalt2());
                if (renewed) {
                    accessTokenExpiredError = 0;
                } else {
                    Timber.d("License verification failed");
                    finishWatching(FinishReason.ILLEGAL_USAGE);
                }
            }
        }
    }

    @Override
    public void onLicenseDataFetchFailed(Integer errorCode, String errorData, Throwable e) {
        String message = e != null ? e.getMessage() : "";
        Timber.e("Error: Data License Fetched Failed : " + message);

        // The failure is counted before the error UI is shown; the UI always receives error code
        // 12.
        pauseIfNeeded(errorCode);

        if (errorOutListener != null)
            errorOutListener.handleError(12, nuviModel.getThumbnailUrl());
    }

    private void pauseIfNeeded(Integer errorCode) {
        // A 200 resets the run of failures; 403 pauses at once, and any other code pauses on the
        // 1000th consecutive failure.
        if (errorCode == 200) {
            errorCounter = 0;
        } else {
            errorCounter++;
        }

        if (errorCode == 403 || errorCounter == MAX_ERRORS) {
            pause();
        }
    }

    void turnOnTracer() {
        Timber.d("Start tracer");
        if (null != tracer) {
            // A running tracer is stopped first, so only one tracer ever posts ticks to the
            // handler.
            turnOffTracer();
        }
        // The first license check and the renewal and speed timers start before the tracer's first
        // tick.
        onTracerInit();
        tracer = new VideoTimeTracer(this.handler);
        tracer.start();
    }

    private void turnOffTracer() {
        Timber.d("Stop tracer");
        if (tracer != null) {
            tracer.stopTracer();
        }
    }

    void onSignalEmitted() {
        Timber.d("Signal emitted");

        if (null != listener) {
            listener.onSignalEmitted();
        }

        // Order matters: the internet wait runs before the position update, and the midroll check
        // then uses the freshly saved position.
        waitToSendInternetErrorEvent();
        updateMoviePosition();
        boolean playbackSpeedChanged = isPlaybackSpeedChanged();
        checkMidrollAd(playbackSpeedChanged);

        // The sleep-mode check receives the user-pause flag, the sleep-mode visibility, the model
        // settings, VR mode, speed state and ad state, so it can skip any of those situations.
        TimerTaskController.checkIfStartSleepMode(this, isPausedByClick, sleepModeVisible, nuviModel.isSleepModeEnabled(), nuviModel.getSleepModeTime(), isVrMode(), playbackSpeedChanged, nuviPlayer.isAdsActive());
        TimerTaskController.checkIfStartNextEpisode(this, getCurrentPosition(), nextEpisodeStartTime, nextEpisodeState, isPlaying());
        TimerTaskController.checkIfShowProductPlacement(isIntro(), videoOutListener, nuviModel, getCurrentPosition(), isPrepared, nextEpisodeState);
        TimerTaskController.refreshMediaControllerMenuIcons(videoOutListener);

        // Offline material skips every connectivity, speed and license renewal check.
        if (!nuviModel.isVideoOffline()) {
            if (checkInternetConnection) {
                TimerTaskController.checkInternetConnection(this);
            }

            TimerTaskController.checkInternetConnectionSpeed(this);
            TimerTaskController.renewLicense(this, nuviModel.getCurrentLicenseRenewUrl(), nuviModel.getLicenseTime(), nuviModel.getPlaylistCurrentMovieId());
        }
    }

    private void checkMidrollAd(boolean playbackSpeedChanged) {
        // Midroll checks run only after setMidrollTimeCheckEnabled(true), and they also receive
        // the current speed and connectivity state.
        if (midrollTimeCheckEnabled) {
            TimerTaskController.checkIfRunMidrollAd(midrollBrakes, getCurrentPosition(), this, playbackSpeedChanged, NetworkInfoType.isInternetConnectionActive());
        }
    }

    private void waitToSendInternetErrorEvent() {
        // Counts only while buffering has finished, the user has not paused, no ads run, and
        // either both positions are past 0 or the material is non-seekable live.
        if (finishedBufferedVideo && !isPausedByClick && !nuviPlayer.isAdsActive() && ((lastMoviePosition > 0 && getCurrentPosition() > 0) || (isLiveContent() && !isContentSeekable()))) {
            // The threshold is twice the model's wait seconds. Example: with 5, ticks with the
            // counter at 0 to 10 show progress and probe the connection, and at 11 the counter
            // resets and error processing is armed.
            if (counterBufferingTime <= nuviModel.getWaitNumberOfSecondsBeforeSendNoInternetEvent() * 2) {
                videoOutListener.setProgressBarVisible(true);
                counterBufferingTime++;
                TimerTaskController.checkInternetConnection(this);
            } else {
                counterBufferingTime = 0;
                checkInternetConnection = true;
                finishedBufferedVideo = false;
                processInternetError = true;
            }
        }
    }

    private void updateMoviePosition() {
        // The position is saved before plugins are told, so they receive the current value.
        persistLastMoviePosition();
        sendMoviePositionToPlugins();
    }

    private void sendMoviePositionToPlugins() {
        if (!isIntro()) {
            // Playlist material converts POST placements before the position goes out, so
            // placement checks see absolute times.
            if (nuviModel.isEnabledPlaylist()) {
                fixPostProductPlacementPosition(getDuration());
            }

            if (activity != null) {
                // Besides the position, plugins get the timeshift range, head and position plus
                // the current volume and resolution.
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.UPDATE_POSITION, lastMoviePosition,
                        "videoTimeshiftRange=" + getTimeshiftMaxPosition(),
                        "videoTimeshiftHeadPosition=" + getTimeshiftHead(),
                        "videoTimeshiftCurrentPosition=" + getTimeshiftPosition(),
                        "volume=" + AppUtils.getCurrentVolume(activity),
                        "resolution=" + AppUtils.getCurrentResolution(activity));
            }
        }
    }

    private void fixPostProductPlacementPosition(int moviePositionDuration) {
        // POST placements hold offsets from the end and are turned into absolute times once.
        // Example: duration 600000, start 30000 and end 10000 become 570000 and 590000.
        if (moviePositionDuration > 0 && isNeededToSetProductPlacementEnd && nuviModel.getProductPlacements() != null) {
            for (ProductPlacementConfig productPlacement : nuviModel.getProductPlacements()) {
                if (ProductPlacementType.POST.equals(productPlacement.getType())) {
                    long timeStart = productPlacement.getTimeStart();
                    long timeEnd = productPlacement.getTimeEnd();

                    productPlacement.setTimeStart(moviePositionDuration - timeStart);
                    productPlacement.setTimeEnd(moviePositionDuration - timeEnd);
                }
            }
            // Cleared so the conversion is not applied twice; setNeededToSetProductPlacementEnd
            // arms it again.
            isNeededToSetProductPlacementEnd = false;
        }
    }

    private void setNextEpisodeStartTime() {
        // Computed once per material while the value is -1.
        if (nextEpisodeStartTime < 0) {
            if (nuviModel.getNextEpisodeStartBeforeEnd() >= 0) {
                long nextEpisodeStartBeforeEnd = nuviModel.getNextEpisodeStartBeforeEnd();
                // An offset before the end wins when it is 0 or more and is raised to at least
                // 1000. Example: duration 60000 with 500 gives 59000, and with 10000 gives 50000.
                nextEpisodeStartTime = getDuration() - (nextEpisodeStartBeforeEnd < NEXT_VIDEO_MIN_VALUE ? NEXT_VIDEO_MIN_VALUE : nextEpisodeStartBeforeEnd);
            } else if (nuviModel.getNextEpisodeStart() > 0) {
                nextEpisodeStartTime = nuviModel.getNextEpisodeStart();
                // An absolute start is capped 1000 before the end: 59500 in a 60000 video becomes
                // 59000.
                if (nextEpisodeStartTime > getDuration() - NEXT_VIDEO_MIN_VALUE) {
                    nextEpisodeStartTime = getDuration() - NEXT_VIDEO_MIN_VALUE;
                }
            }
        }
    }

    void onTracerInit() {
        if (!nuviModel.isVideoOffline()) {
            TimerTaskController.sendFirstCheckLicenceRequest(this, nuviModel.getCurrentLicenseRenewUrl(), nuviModel.getPlaylistCurrentMovieId());
            TimerTaskController.initRenewLicense();
            TimerTaskController.initInternetSpeed();
        }
    }

    void prepareSurfaceView(final Point screenSize, final SurfaceHolder.Callback threadSurfaceHolderCallback) {
        // Does nothing when the activity is missing or finishing; the surface work runs on the UI
        // thread.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoOutListener != null) {
                    videoViewComponents.switchSurfaceVisibility(true);
                    if (videoViewComponents != null) {
                        videoViewComponents.getSurfaceView().setKeepScreenOn(true);
                        if (null != screenSize) {
                            // A fixed buffer size is set only when one is given; otherwise the
                            // holder keeps sizing the buffer from the view.
                            videoViewComponents.getSurfaceHolder().setFixedSize(screenSize.x, screenSize.y);
                        }
                        videoViewComponents.getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        if (null != threadSurfaceHolderCallback) {
                            videoViewComponents.getSurfaceHolder().addCallback(threadSurfaceHolderCallback);
                        }
                    }
                }
            }
        });
    }

    public void processFinishingVideo() {
        // The end is deferred when nothing is prepared, there is no listener or the next-episode
        // screen is up; nextEpisodeSetStatus later calls this again through shouldBeEnded.
        if (!isPrepared || null == listener || NextEpisodeState.SHOWN == nextEpisodeState) {
            shouldBeEnded = true;
            if (isPlaying()) {
                pause();
            }
            return;
        }

        shouldBeEnded = false;
        isEnded = true;
        AdsBlock block = AdHelper.getAdBlock(adsBlocks, pl.welravex.adoceanvastlib.model.Types.AdType.POST_ROLL);

        // A postroll that has not been displayed yet plays first; otherwise the video finishes
        // right away.
        if (null != block && block.getStatus() == pl.welravex.adoceanvastlib.model.Types.DisplayStatus.NOT_DISPLAYED) {
            startPostrollBreak();
        } else {
            finishVideo();
        }

        // Cleared so the next material can show its next-episode screen again.
        clearNextEpisodeState();
    }

    public void clearSleepModeFlags() {
        isPausedByClick = false;
        sleepModeVisible = false;
    }

    private boolean isUrlConnectionValid() {
        Pair<Boolean, String> hasInternet = NetworkInfoType.isInternetConnectionActiveWithInfo();
        boolean hasInternetConnection = hasInternet.getFirst();
        // A missing connection is accepted only for material with an offline content model;
        // otherwise the listener and the error UI are told.
        if (!hasInternetConnection && nuviModel.getOfflineContentModel() == null) {
            if (listener != null) {
                Analytics.get().registerBreadcrumb("No internet connection found reason" + hasInternet.getSecond());
                listener.onVideoError(new InternetConnectionException("No internet connection found"));
            }
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.NO_INTERNET_CONNECTION, nuviModel.getThumbnailUrl());
            }
            return false;
        }
        return true;
    }

    private boolean beforePrepare() {
        Timber.d("Before video prepare");
        // Gates run in order and each returns false; a later prepareAndStart retries from the top.
        if (nuviModel == null || nuviModel.isEmpty()) {
            return false;
        }

        if (nuviPlayer.isWaitForGdpr()) {
            return false;
        }

        if (nuviPlayer.isWaitForPlaylist()) {
            return false;
        }

        if (isDialog18Showing || isDialogContinueWatchingShowing) {
            return false;
        }

        // When blocked by autoplay, the placeholder is shown if autoplay is off and playback waits
        // for a click.
        if (isBlockedByAutoplay()) {
            if (null != videoOutListener.getPlaceholderListener()) {
                videoOutListener.getPlaceholderListener().setPlaceHolderVisibility(!nuviModel.isAutoPlay());
            }
            return false;
        }

        // The 18+ dialog comes before the continue-watching dialog, and its acceptance handler
        // opens the second one.
        if (isBlockedByUp18Screen() && !isDialog18Showing) {
            showUp18Dialog();
            return false;
        }

        if (isBlockedByContinueWatching() && !isDialogContinueWatchingShowing) {
            showUpContinueWatchingDialog();
            return false;
        }

        // Ads are awaited only after the dialogs, so dialogs can appear while ads load.
        if (nuviPlayer.isWaitForAds()) {
            return false;
        }

        // With continue watching turned off, the resume is applied silently; this call still
        // returns false and the next one passes, because the accepted flag is now set.
        if (!nuviModel.isEnabledContinueWatching() && nuviModel.getMaterialStartTime() > 0 && !isDialogContinueWatchingAccepted) {
            prepareMaterialAfterContinueWatching(true);
            return false;
        }

        if (null != videoOutListener.getPlaceholderListener()) {
            videoOutListener.getPlaceholderListener().setPlaceHolderVisibility(false);
        }

        // A pending preroll is started instead of playback; only the no-preroll path shows the
        // rating, starts the tracer and returns true.
        if (AdHelper.hasPendingPrerollAdBlock(adsBlocks)) {
            startPrerollBreak();
        } else {
            Timber.d("Prepare and start player");
            setRating();
            turnOnTracer();
            return true;
        }

        return false;
    }

    public boolean isPrepareBlocked() {
        // Exposes the three user-facing gates that beforePrepare checks.
        return isBlockedByAutoplay() || isBlockedByContinueWatching() || isBlockedByUp18Screen();
    }

    private boolean isBlockedByContinueWatching() {
        return nuviModel.isEnabledContinueWatching() && !isDialogContinueWatchingAccepted && nuviModel.getMaterialStartTime() > 0;
    }

    private boolean isBlockedByAutoplay() {
        return !nuviModel.isAutoPlay() && !startedByUser;
    }

    private boolean isBlockedByUp18Screen() {
        // Blocks only when neither the stored nor the in-memory acceptance exists and the model's
        // rating type asks for a warning.
        return !is18DialogAcceptedFromStorage() && !isDialog18Accepted && nuviModel.getAgeRating() != null && nuviModel.getAgeRating().getRatingType() != null && nuviModel.getAgeRating().getRatingType().isWarningMessage();
    }

    private boolean is18DialogAcceptedFromStorage() {
        return errorPreferences != null && errorPreferences.getBoolean("dialog_18_accepted", false);
    }

    public void startPrerollBreak() {
        // The ads-loading timer starts and time checks are enabled before the listener runs the
        // preroll.
        TimeCheckManager.startTimer(nuviPlayer, TimeCheckType.ADS_LOADING);
        TimeCheckManager.setDisable(false);
        if (null != listener) {
            listener.runPrerollBreak();
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.BREAK_PREROLL, lastMoviePosition);
    }

    private boolean checkVideoEnded() {
        // The flag is cleared before finishing, so a repeated call prepares normally.
        if (isEnded) {
            isEnded = false;
            finishVideo();
            return true;
        }
        return false;
    }

    private void persistLastMoviePosition() {
        // The position is saved only while prepared and not buffering; while casting, the synced
        // casting position is used.
        if (isPrepared && !isBuffering) {
            lastMoviePosition = isCasting ? castingCurrentPosition : getCurrentPosition();
            Timber.d("persistLastMoviePosition: lastMoviePosition = " + lastMoviePosition);
        }
    }

    private void finishVideo() {
        // Runs once per start: onStart clears finishedVideo.
        if (finishedVideo)
            return;
        finishedVideo = true;
        isPrepared = false;

        hideMediaControllerView();

        if (isIntro()) {
            nuviModel = nuviModelNew;
            adsBlocks = adBlocksNew;
            // isIntro is still true here, so reinit neither re-adds the intro nor sends
            // VIDEO_CHANGED; it is cleared only afterwards.
            reinit(adModel, 0, false);

            isIntro = false;

            refreshIntroView();
        } else {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.VIDEO_ENDED, lastMoviePosition);

            if (null != listener) {
                listener.onVideoEnded();
            }
        }
    }

    private void hideMediaControllerView() {
        if (isMediaControllerListenerAvailable()) {
            videoOutListener.getMediaControllerListener().hideMediaController();
        }
    }

    public void startPostrollBreak() {
        // Makes the next startNextVideo skip its playlist advance once.
        postrollStarted = true;
        if (null != listener) {
            listener.runPostrollBreak();
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.BREAK_POSTROLL,
                lastMoviePosition);
    }

    public abstract void disableWindowStart();

    public void setForceOrientation(Integer forceOrientation) {
        this.forceOrientation = forceOrientation;
    }

    public void setPlaceHolderClickedFlag() {
        // Marks a user start, which lifts the autoplay gate on the next prepareAndStart.
        startedByUser = true;

        if (null != videoOutListener.getPlaceholderListener()) {
            videoOutListener.getPlaceholderListener().setPlaceHolderVisibility(false);
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.PLACEHOLDER_CLICKED,
                null);
    }

    @Override
    public void onPlaylistClicked() {
        if (nuviModel.isEnabledPlaylist() && isMediaControllerListenerAvailable() && videoOutListener.getMediaControllerListener().getPlaylistListener() != null) {
            MoviePlaylist nextMoviePlaylist = nuviModel.getPlaylistModel().getNextMovie();
            // The playlist view highlights the next movie, or the current movie when there is
            // none; the controls stay shown with a timeout of 0 and playback is paused.
            Info currentInfo = nextMoviePlaylist == null ? nuviModel.getPlaylistModel().getMovieInfo() : nextMoviePlaylist.getInfo();
            videoOutListener.getMediaControllerListener().getPlaylistListener().startPlaylistView((AppCompatActivity) activity, this, nuviModel.getPlaylistModel().getMovieInfos(), currentInfo);
            videoOutListener.getMediaControllerListener().showMediaController(0);
            pause();
        }
    }

    @Override
    public void startNextVideo() {
        if (nuviModel.isEnabledPlaylist()) {
            preventOpeningMediaController = false;

            // A started postroll makes this call do nothing except clear the flag, so the advance
            // waits for the next call.
            if (!postrollStarted) {
                clearNextEpisodeState();

                hideMediaControllerView();
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_PLAYLIST_NEXT, null);
                if (null != listener) {
                    listener.startNextVideo();
                }
            }
            postrollStarted = false;
        } else {
            // Outside a playlist, the next peekMediaController call is suppressed instead.
            preventOpeningMediaController = true;
        }
    }

    public NuviModel getNuviModel() {
        return nuviModel;
    }

    @Override
    public void startPreviousVideo() {
        if (nuviModel.isEnabledPlaylist()) {
            preventOpeningMediaController = false;
            clearNextEpisodeState();

            hideMediaControllerView();
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_PLAYLIST_PREVIOUS, null);
            if (null != listener) {
                listener.startPreviousVideo();
            }
        } else {
            preventOpeningMediaController = true;
        }
    }

    private void clearNextEpisodeState() {
        nextEpisodeStartTime = -1;
        nextEpisodeState = NextEpisodeState.NOT_STARTED;
    }

    private void clearNextEpisodeStatePos(int i) {
        // Seeking before an armed start time re-arms the screen. Example: start 59000 and a seek
        // to 30000 sets NOT_STARTED; positions at or after 59000 leave the state as it is.
        if (nextEpisodeStartTime > 0 && i < nextEpisodeStartTime) {
            nextEpisodeState = NextEpisodeState.NOT_STARTED;
        }
    }

    @Override
    public void startVideo(String id) {
        if (isMediaControllerListenerAvailable()) {
            videoOutListener.getMediaControllerListener().hideMediaController();
        }
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_PLAYLIST_BY_ID, null, id);
        if (null != listener) {
            // The forced pause is cleared only when a listener exists to start the new video.
            shouldBePaused = false;
            listener.startVideoById(id);
        }
    }

    public void reinit(AdModel adModel, final long lastPosition, boolean skipUvp) {
        // The ad model is applied first so that addIntroIfExist and the modular preparation see
        // the new ad blocks.
        setAdModel(adModel);

        videoOutListener.setTv360ViewVisibility(false);

        release(true);

        startedByUser = false;

        addIntroIfExist(nuviModel, adsBlocks);

        if (this instanceof VideoModularController) {
            ((VideoModularController) this).prepareControllerWithModel(nuviModel);
        }

        // After a 300 ms delay on the main looper it prepares, sets the position, initialises the
        // surface and runs onStart with plugin notification.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                prepareAndStart();
                setLastMoviePosition(lastPosition, false);
                init();
                onStart(false);
            }
        }, 300);

        // Plugins hear VIDEO_CHANGED only for real material and only when the caller did not pass
        // skipUvp.
        if (!isIntro && !skipUvp) {
            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                    NuviPluginUtils.VIDEO_CHANGED,
                    lastMoviePosition,
                    getParams(nuviModel));
        }
    }

    public abstract boolean canShift();

    public boolean hasSettingsElements() {
        return null != nuviModel && !nuviModel.isVideoOffline() && (checkSettingsElements() || this instanceof VideoModularController) ?
                ((VideoModularController) this).hasSettings() : nuviModel.hasSettingsElements();
    }

    private void turnOffGyroscopeAndBackToStartingPoint() {
        if (this instanceof Video360Controller) {
            ((Video360Controller) this).turnOffGyroscope();
            ((Video360Controller) this).backToStartingPoint();
        }
    }

    private void turnOnGyroscopeInVideo360() {
        if (this instanceof Video360Controller) {
            ((Video360Controller) this).turnOnGyroscope();
        }
    }

    private void disableSubtitleInModular() {
        if (this instanceof VideoModularController) {
            ((VideoModularController) this).disableSubtitle();
        }
    }

    private void enableSubtitleInModular() {
        if (this instanceof VideoModularController) {
            ((VideoModularController) this).enableSubtitle();
        }
    }

    private void setLanguageInModular(SettingsObject language) {
        if (this instanceof VideoModularController) {
            VideoModularController con = (VideoModularController) this;

            String previousLanguage = con.getCurrentLanguage();
            // A null language, a missing id or the "off" id disables subtitles; plugins get the
            // previous language and the new id or "off".
            if (null != language && null != language.getId() && !language.getId().equals("off")) {
                enableSubtitleInModular();
                con.setLanguage(language.getId());

                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_SUBTITLE_CHANGE, lastMoviePosition, previousLanguage, language.getId());
            } else {
                disableSubtitleInModular();
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_SUBTITLE_CHANGE, lastMoviePosition, previousLanguage, "off");
            }

            // The model keeps a fresh copy of the subtitle options after every change.
            nuviModel.setSubtitlesSettings(getSettingsValuesFromType(SettingsType.SUBTITLE));
        }
    }

    private List<SettingsObject> getLanguagesInModular() {
        if (this instanceof VideoModularController) {
            List<SubtitlesController.Language> languagesList = ((VideoModularController) this).getLanguages();
            List<SettingsObject> settingsObjects = new ArrayList<>();

            int languagesSize = languagesList.size();
            boolean anyLanguageCurrent = false;

            for (int i = 0; i < languagesSize; i++) {
                SubtitlesController.Language language = languagesList.get(i);
                if (language.isCurrent()) {
                    anyLanguageCurrent = true;
                }
                settingsObjects.add(new SettingsObject(SettingsType.SUBTITLE, language.getId(), language.getName(), language.isCurrent()));
            }

            // An "off" entry is always appended and is marked current when no real language is.
            settingsObjects.add(
                    new SettingsObject(SettingsType.SUBTITLE,
                            "off",
                            activity.getString(R.string.core_settings_subtitle_off),
                            !anyLanguageCurrent));

            return settingsObjects;
        }
        return null;
    }

    private void setQuality(SettingsObject quality) {
        if (null != quality) {
            // Choosing the quality that is already current does nothing; the id is the quality
            // index as a string.
            if (!quality.isCurrent()) {
                int qualityI = Integer.valueOf(quality.getId());
                String previousQuality = null;

                // Models with several quality paths switch path by index; otherwise the modular
                // controller switches the stream quality.
                if (null != nuviModel && nuviModel.isMoreThanOneQualityPath()) {
                    if (null != nuviModel.getQualityPaths().getCurrentQuality()) {
                        previousQuality = nuviModel.getQualityPaths().getCurrentQuality().getFirst();
                    }
                    nuviModel.getQualityPaths().setCurrentQualityByIndex(qualityI);
                } else if (this instanceof VideoModularController) {
                    previousQuality = settingsPreferences.getString("last_quality_chosen", "");
                    ((VideoModularController) this).setQuality(qualityI);
                }

                Types.VideoType videoLicenseType = nuviModel.getVideoLicenseType();
                if (null != nuviModel && (videoLicenseType == Types.VideoType.VOD || videoLicenseType == Types.VideoType.VOD_360)) {
                    restart();

                    // After the restart, the surface is shown for VOD and hidden for VOD_360.
                    videoViewComponents.switchSurfaceVisibility(videoLicenseType == Types.VideoType.VOD);
                }

                onQualityChanged(previousQuality, String.valueOf(quality.getName()));

                settingsPreferences.edit().putString("last_quality_chosen", quality.getName()).apply();

                nuviModel.setQualitySettings(getSettingsValuesFromType(SettingsType.QUALITY));
            }
        }
    }

    private List<SettingsObject> getQualityList() {
        List<SettingsObject> qualities = new ArrayList<>();
        // UHD material offers no quality choices and gets an empty list.
        if (null != nuviModel && !nuviModel.isVideoUHD()) {
            if (nuviModel.isMoreThanOneQualityPath()) {
                qualities = getVodQualities();
            } else if (this instanceof VideoModularController) {
                qualities = getModularQualities();
            }
        }
        return qualities;
    }

    @NonNull
    private List<SettingsObject> getModularQualities() {
        List<SettingsObject> qualities = new ArrayList<>();
        RedCDNPlayer player = ((VideoModularController) this).getPlayer();

        boolean anyQualityCurrent = false;
        if (player != null) {
            List<pl.welravex.nuviplayer.types.Pair<Integer, String>> qualityNamePairs = RedCDNPlayerUtils.createQualityNameList(player);
            for (int i = 0; i < qualityNamePairs.size(); i++) {
                pl.welravex.nuviplayer.types.Pair<Integer, String> pair = qualityNamePairs.get(i);
                boolean isCurrentQuality = isCurrentQuality(player, pair);
                if (isCurrentQuality) {
                    anyQualityCurrent = true;
                }
                qualities.add(new SettingsObject(SettingsType.QUALITY, String.valueOf(pair.getFirst()), pair.getSecond(), isCurrentQuality));
            }
        }

        // When no entry matched, any entry whose abbreviation is "auto" is marked current.
        if (!anyQualityCurrent) {
            for (SettingsObject quality : qualities) {
                if ("auto".equals(quality.getAbbrev())) {
                    quality.setCurrent(true);
                }
            }
        }
        return qualities;
    }

    private boolean isCurrentQuality(RedCDNPlayer player, pl.welravex.nuviplayer.types.Pair<Integer, String> pair) {
        boolean isCurrentQuality = true;
        String lastQualityChosen = settingsPreferences.getString("last_quality_chosen", "");
        // With no saved choice, the pair being checked is saved and counts as current. The first
        // pair is saved this way, and later pairs are then compared against it.
        if (TextUtils.isEmpty(lastQualityChosen)) {
            settingsPreferences.edit().putString("last_quality_chosen", pair.getSecond()).apply();
        } else {
            // Otherwise an entry is current only when both the player's selected index and the
            // saved name match.
            isCurrentQuality = player.getSelectedVideoQuality() == pair.getFirst() && TextUtils.equals(lastQualityChosen, pair.getSecond());
        }
        return isCurrentQuality;
    }

    @NonNull
    private List<SettingsObject> getVodQualities() {
        List<pl.welravex.nuviplayer.types.Pair<String, String>> vodQualitiesList = nuviModel.getQualityPaths().getVideoPaths();
        List<SettingsObject> qualitiesList = new ArrayList<>();

        for (int i = 0; i < vodQualitiesList.size(); i++) {
            pl.welravex.nuviplayer.types.Pair<String, String> qualityPair = vodQualitiesList.get(i);
            // Entries are added only while the model has a current quality, so the list is empty
            // without one; ids are list indexes.
            if (nuviModel.getQualityPaths().getCurrentQuality() != null) {
                boolean isCurrentQuality = nuviModel.getQualityPaths().getCurrentQuality().getFirst().equals(qualityPair.getFirst());
                qualitiesList.add(new SettingsObject(SettingsType.QUALITY, String.valueOf(i), qualityPair.getFirst(), isCurrentQuality));
            }
        }
        return qualitiesList;
    }

    private void setTrackInModular(SettingsObject lecture) {
        if (this instanceof VideoModularController && null != lecture && null != lecture.getId()) {
            VideoModularController con = (VideoModularController) this;

            // Track ids are list indexes, and plugins receive the old and new tracks' own ids.
            int oldLectureI = con.getCurrentTrack();
            MultiaudioController.AudioTrack oldTrack = con.getTracks().get(oldLectureI);

            int newLectureI = Integer.parseInt(lecture.getId());
            con.setTrack(newLectureI);
            MultiaudioController.AudioTrack newTrack = con.getTracks().get(newLectureI);

            NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_LECTOR_CHANGE, lastMoviePosition, oldTrack.getId(), newTrack.getId());

            nuviModel.setLectorSettings(getSettingsValuesFromType(SettingsType.LECTURE));
        }
    }

    List<SettingsObject> getTracksInModular() {
        if (this instanceof VideoModularController) {
            List<MultiaudioController.AudioTrack> tracksList = ((VideoModularController) this).getTracks();
            List<SettingsObject> lectures = new ArrayList<>();

            for (int i = 0; i < tracksList.size(); i++) {
                MultiaudioController.AudioTrack track = tracksList.get(i);
                // Each id is the track's index as a string, matching what setTrackInModular
                // parses.
                lectures.add(new SettingsObject(SettingsType.LECTURE, String.valueOf(i), track.getId(), track.isCurrent()));
            }
            return lectures;
        }
        return null;
    }

    public void setQualityValue(String quality) {
        List<SettingsObject> qualityList = getQualityList();

        if (null != qualityList && !qualityList.isEmpty()) {
            // The match is made on the option abbreviation, and options that are already current
            // are skipped, so repeating the current value changes nothing.
            for (SettingsObject settingsObject : qualityList) {
                if (!settingsObject.isCurrent()) {
                    if (null != settingsObject.getAbbrev() && settingsObject.getAbbrev().equals(quality)) {
                        onValueChanged(settingsObject, SettingsType.QUALITY);
                    }
                }
            }

        }
    }

    public void setSubtitleValue(String subtitleId) {
        List<SettingsObject> subtitles = getLanguagesInModular();

        if (null != subtitles && !subtitles.isEmpty()) {
            for (SettingsObject subtitle : subtitles) {
                if (!subtitle.isCurrent()) {
                    // The same abbreviation match as for quality, against the subtitle list
                    // including "off".
                    if (null != subtitle.getAbbrev() && subtitle.getAbbrev().equals(subtitleId)) {
                        onValueChanged(subtitle, SettingsType.SUBTITLE);
                    }
                }
            }

        }
    }

    public void setAudioValue(String audioId) {
        List<SettingsObject> audios = getTracksInModular();

        if (null != audios && !audios.isEmpty()) {
            for (SettingsObject audio : audios) {
                if (!audio.isCurrent()) {
                    // The same abbreviation match, against the audio track list, which is null
                    // outside the modular controller.
                    if (null != audio.getAbbrev() && audio.getAbbrev().equals(audioId)) {
                        onValueChanged(audio, SettingsType.LECTURE);
                    }
                }
            }

        }
    }

    public boolean hasPlaylist() {
        return nuviModel != null && nuviModel.isEnabledPlaylist();
    }

    public boolean hasPlaylistMoreThanOneMovie() {
        // Needs more than one movie both in the current info list and in the initial playlist
        // size.
        return nuviModel != null && nuviModel.getPlaylistModel() != null && nuviModel.getPlaylistModel().getMovieInfos() != null && nuviModel.getPlaylistModel().getMovieInfos().size() > 1 && nuviModel.getPlaylistModel().getInitialPlaylistSize() > 1;
    }

    private void setRating() {
        // The rating is shown only for a non-empty model with an age rating; otherwise it is
        // hidden.
        if (null != videoOutListener.getAgeRatingListener()) {
            if (null != nuviModel && !nuviModel.isEmpty() && nuviModel.getAgeRating() != null) {
                videoOutListener.getAgeRatingListener().setAgeRating(nuviModel.getAgeRating());
                videoOutListener.getAgeRatingListener().setAgeRatingVisibility(true);
            } else {
                videoOutListener.getAgeRatingListener().setAgeRatingVisibility(false);
            }
        }
    }

    @Override
    public SpriteConfig getCurrentSpriteConfig() {
        return nuviModel.getSpriteConfig();
    }

    @Override
    public String getDefaultVodSpriteUrl(long position) {
        // Defaults are 2000 ms per frame and 16 frames per sprite. With a config of 5 s frames on
        // a 4x4 grid this gives 5000 and 16.
        long frameDuration = 2000;
        int framesPerSprites = 16;

        if (null != nuviModel.getSpriteConfig()) {
            frameDuration = (long) (nuviModel.getSpriteConfig().getFrameDuration() * 1000);
            framesPerSprites = nuviModel.getSpriteConfig().getSpriteRows() * nuviModel.getSpriteConfig().getSpriteCols();
        }

        return SpriteUtils.replaceParamsVodInUrl(
                nuviModel.getSpriteEndpoints(),
                position,
                frameDuration,
                framesPerSprites,
                nuviModel.getSpriteWidth(),
                nuviModel.getSpriteHeight());
    }

    @Override
    public String getDefaultLiveSpriteUrl(long startTimestamp, long endTimestamp, long burstStartPos) {
        return SpriteUtils.replaceParamsLiveInUrl(
                nuviModel.getSpriteEndpoints(),
                startTimestamp,
                endTimestamp,
                burstStartPos,
                nuviModel.getSpriteWidth(),
                nuviModel.getSpriteHeight());
    }

    @Override
    public Sprite getDefaultSpriteData() {
        return new Sprite(nuviModel.getSpriteWidth(), nuviModel.getSpriteHeight());
    }

    public Point getScreenSizeWithRatio() {
        return screenSizeWithRatio;
    }

    public abstract void reloadNuviModel(NuviModel nuviModelNew);

    public void setTv360Mode(boolean tv360Mode) {
    }

    public void setTvSteeringMode(boolean tvSteeringMode) {
    }

    public boolean isTvSteeringMode() {
        return false;
    }

    @Override
    public void onScreenDimChanged(Point screenSizeWithRatio) {
        initializeSurface(screenSizeWithRatio);
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isSurfaceCreated() {
        return isSurfaceCreated;
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (null != bundle) {
            // Saves dialog acceptance and the stream id so a recreated activity skips dialogs
            // already answered.
            bundle.putBoolean(TAG_CONTINUE_WATCHING_ACCEPTED, isDialogContinueWatchingAccepted);
            bundle.putBoolean(TAG_UP_18_DIALOG_ACCEPTED, isDialog18Accepted);
            bundle.putString(TAG_STREAM_ID, streamId);
        }
    }

    public void onRestoreInstanceState(Bundle bundle) {
        if (null != bundle) {
            isDialogContinueWatchingAccepted = bundle.getBoolean(TAG_CONTINUE_WATCHING_ACCEPTED, false);
            isDialog18Accepted = bundle.getBoolean(TAG_UP_18_DIALOG_ACCEPTED, false);
            // Goes through setStreamId, so a restored id also becomes the global current stream
            // id.
            setStreamId(bundle.getString(TAG_STREAM_ID));
        }
    }

    private void setStreamId(String streamId) {
        // A null id is ignored; otherwise the id is set globally and the field reads it back from
        // NuviConfig.
        if (null != streamId) {
            NuviConfig.setCurrentStreamId(streamId);
            this.streamId = NuviConfig.getCurrentStreamId();
        }
    }

    public void seekToLive() {
        // The modular controller jumps to the live edge; others seek to 0. The progress display is
        // refreshed afterwards.
        if (this instanceof VideoModularController) {
            ((VideoModularController) this).seekLive();
        } else {
            seekTo(0);
        }

        if (isMediaControllerListenerAvailable()) {
            videoOutListener.getMediaControllerListener().onInvalidateProgress();
        }
    }

    public abstract long getTimeshiftHead();

    public abstract long getTimeshiftPosition();

    public abstract long getTimeshiftMaxPosition();

    public abstract long getTimeshiftStartTime();

    public void seekTimeshiftTo(long positionInMillis) {
        // Controllers other than the modular one seek to the model's shift position in seconds
        // times 1000 instead of positionInMillis.
        if (this instanceof VideoModularController) {
            ((VideoModularController) this).seekTimeMillis(positionInMillis);
        } else {
            seekTo((int) (nuviModel.getShiftPosition() * 1000));
        }
    }

    public void dragScreen(int dX, int dY) {
    }

    public boolean isIntro() {
        return isIntro;
    }

    public void setPostrollStarted(boolean postrollStarted) {
        this.postrollStarted = postrollStarted;
    }

    public void onBackPressed() {
        NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins,
                NuviPluginUtils.VIDEO_ON_BACK_PRESSED, lastMoviePosition);
    }

    public void setMidrollTimeCheckEnabled(boolean enableMidrollTimeCheck) {
        midrollTimeCheckEnabled = enableMidrollTimeCheck;
    }

    public boolean isMidrollTimeCheckEnabled() {
        return midrollTimeCheckEnabled;
    }

    public void setDisableProblematicDevice(boolean disableProblematicDevice) {
        this.disableProblematicDevice = disableProblematicDevice;
    }

    public List<NuviPlugin> getNuviPlugins() {
        return nuviPlugins;
    }

    private void requestSettingsMenu(SettingsType settingsType) {
        // Opens the menu only when a menu listener exists; non-live material is paused, and the
        // sleep-mode visibility flag is set.
        if (isMediaControllerListenerAvailable() && videoOutListener.getMediaControllerListener().getMenuListener() != null) {
            startSettings(settingsType);
            videoOutListener.getMediaControllerListener().showMediaController(0);

            if (!nuviModel.isLiveContent()) {
                pause();
            }

            sleepModeVisible = true;
        }
    }

    private void startSettings(SettingsType settingsType) {
        SettingsOutListener menuListener = videoOutListener.getMediaControllerListener().getMenuListener();
        if (settingsType == null) {
            menuListener.startMainSettingsMenu((AppCompatActivity) activity, this, prepareConfigurationList());
        } else {
            menuListener.startSettingsMenu((AppCompatActivity) activity, this, getSettingsValuesFromType(settingsType), settingsType);
        }
    }

    List<SettingsObject> getSettingsValuesFromType(SettingsType settingsType) {
        // Types other than the three handled ones return null.
        switch (settingsType) {
            case QUALITY:
                return getQualityList();
            case SUBTITLE:
                return getLanguagesInModular();
            case LECTURE:
                return getTracksInModular();
        }
        return null;
    }

    /**
     * Runs once per prepare. The plugins and the next-episode time are told after isPrepared is set,
     * because they need the duration.
     */
    void setOnPrepared() {
        if (!isPrepared) {
            isPrepared = true;

            if (!isIntro) {
                NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_PREPARED, lastMoviePosition, "duration=" + getDuration());
            }

            if (isMediaControllerListenerAvailable()) {
                videoOutListener.getMediaControllerListener().setMediaPlayerPrepared(isPrepared);
            }
            
            setNextEpisodeStartTime();
            if (null != listener) {
                listener.onVideoPrepared();
            }
        }
    }

    private void refreshIntroView() {
       if (videoOutListener != null) videoOutListener.introView(isIntro);
    }

    public Date getCurrentMaterialPositionDate() {
        // The timeshift position is read as epoch milliseconds.
        Date date = new Date();
        date.setTime(getTimeshiftPosition());
        return date;
    }

    public void setDisableEpisodeSkip(boolean disableEpisodeSkip) {
        if (nuviModel.isEnabledPlaylist() && isMediaControllerListenerAvailable() && videoOutListener.getMediaControllerListener().getPlaylistListener() != null) {
            videoOutListener.getMediaControllerListener().getPlaylistListener().setDisableNextEpisodeSkip(disableEpisodeSkip);
        }
    }

    public void reduceAdsToPosition(long lastMoviePosition) {
        // Trims the break list against the given position through TimerTaskController.
        TimerTaskController.removeShownMidrollAds(midrollBrakes, lastMoviePosition);
    }

    /**
     * Passed to the listener's onVideoError when init finds no connection.
     */
    class InternetConnectionException extends IOException {
        InternetConnectionException(String message) {
            super(message);
        }
    }

    /**
     * One fast-forward or rewind loop: each run computes the next position from the current speed
     * and direction, and either seeks and reposts itself or stops.
     */
    private class SeekRunnable implements Runnable {

        private boolean isCancelled;
        private boolean seekSideUpdate;

        SeekRunnable(boolean seekSideUpdate) {
            this.seekSideUpdate = seekSideUpdate;
        }

        @Override
        public void run() {
            // A cancelled runnable that still gets run does nothing.
            if (!isCancelled) {
                int absoluteOffsetFromCurrent = getNewMaterialPosition(speedChanger.getPlaybackSpeed());

                if (isNotInBoundsOfMaterial(absoluteOffsetFromCurrent)) {
                    continueSeeking(absoluteOffsetFromCurrent);
                } else {
                    stopSeeking();
                }
            }
        }

        private boolean isNotInBoundsOfMaterial(int absoluteOffsetFromCurrent) {
            // Live positions must stay strictly between 0 and 1000, VOD positions strictly between
            // 0 and the duration; reaching either end stops seeking.
            return isLiveContent()
                ? absoluteOffsetFromCurrent > 0 && absoluteOffsetFromCurrent < 1000
                : absoluteOffsetFromCurrent > 0 && absoluteOffsetFromCurrent < getDuration();
        }

        private void stopSeeking() {
            cancel();
            // A forward run that hits the end of live material jumps to the live edge; then play
            // is pressed, progress refreshed and controls peeked.
            if (seekSideUpdate && isLiveContent()) {
                seekToLive();
            }
            if (isMediaControllerListenerAvailable()) {
                videoOutListener.getMediaControllerListener().onPlayKeyClicked();
                videoOutListener.getMediaControllerListener().onInvalidateProgress();
            }
            peekMediaController();
        }

        private void continueSeeking(int newPosition) {
            seekTo(newPosition);
            if (isMediaControllerListenerAvailable()) {
                videoOutListener.getMediaControllerListener().onInvalidateProgress();
            }
            // Reposts on seekingHandler, so cancel can remove the pending step.
            seekingHandler.postDelayed(this, SEEK_INTERVAL);
        }

        private int getNewMaterialPosition(int playbackSpeed) {
            return seekSideUpdate ? getNextFastForwardPosition(playbackSpeed) : getRewindedPosition(playbackSpeed);
        }

        void cancel() {
            isCancelled = true;
            // Completion is reported at the last saved position, which also runs the midroll
            // check.
            seekingHandler.removeCallbacks(this);
            onSeekingCompleted(getLastMoviePosition());
        }

        void setSeekSideUpdate(boolean updateSide) {
            this.seekSideUpdate = updateSide;
        }
    }

    /**
     * Fills in the parameters for create; nuviModel must be set, because create calls methods on
     * it, and the constructor also uses the activity and the UI listener.
     */
    public static class Builder {

        private NuviModel nuviModel;
        private List<AdsBlock> adsBlocks;
        private NuviControllerListener listener;
        private VideoOutListener videoOutListener;
        private VideoViewComponents videoViewComponents;
        private Activity activity;
        private List<NuviPlugin> nuviPlugins;
        private ErrorOutListener errorOutListener;
        private NuviPlayer nuviPlayer;

        /**
         * Sets activity.
         *
         * @param activity the activity
         * @return Builder builder
         */
        public Controller.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Controller.Builder setVideoViewComponents(VideoViewComponents videoViewComponents) {
            this.videoViewComponents = videoViewComponents;
            return this;
        }

        public Controller.Builder setNuviModel(NuviModel nuviModel) {
            this.nuviModel = nuviModel;
            return this;
        }

        public Controller.Builder setAdsBlocks(List<AdsBlock> adsBlocks) {
            this.adsBlocks = adsBlocks;
            return this;
        }

        public Controller.Builder setUIListener(VideoOutListener videoOutListener) {
            this.videoOutListener = videoOutListener;
            return this;
        }

        public Controller.Builder setErrorListener(ErrorOutListener errorOutListener) {
            this.errorOutListener = errorOutListener;
            return this;
        }

        /**
         * Replaces any earlier list instead of appending to it.
         */
        public Controller.Builder addPlugins(List<NuviPlugin> nuviPlugins) {
            this.nuviPlugins = nuviPlugins;
            return this;
        }

        public Controller.Builder setNuviPlayer(NuviPlayer nuviPlayer) {
            this.nuviPlayer = nuviPlayer;
            return this;
        }

        /**
         * Sets listener.
         *
         * @param listener the listener
         * @return Builder builder
         */
        public Controller.Builder setListener(NuviControllerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds the controller matching the video type.
         *
         * @return the controller
         */
        public Controller build() {
            // Each call creates a new controller and resets the static 360 flag.
            return create(this);
        }
    }
}
