/*
 * Drives playback of a NuviModel through a RedCDNPlayer for the shared Controller base, turning
 * lifecycle, seek and settings calls into player calls and player callbacks into listener,
 * analytics and plugin events. The constructor or reloadNuviModel chooses a PlayOptions builder,
 * reads custom params and builds a VideoFile in playVideo. prepareAndStart then plays at once, or
 * first fetches a start time or a RedCDNPlayerModel whose result comes back through ModularHandler
 * on the main looper before modularPreparation. onStateChange restores saved positions and sends
 * start or resume events, and onError maps numeric player codes to ErrorOutListener ids. Timeshift
 * and start-over positions use a live scale: seeks are divided by 1000 and capped at 1, and
 * reported positions are multiplied by 1000. Quality, subtitle language and audio track are saved
 * on start and pause and reapplied on the next READY state while reloadSettings is set.
 */
package pl.welravex.nuviplayer.video.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.Nullable;

import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.util.Util;

import io.sentry.event.Event;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import pl.redcdn.player.MultiaudioController;
import pl.redcdn.player.RedCDNPlayer;
import pl.redcdn.player.RedCDNPlayerListener;
import pl.redcdn.player.SubtitlesController;
import pl.redcdn.player.models.PlaybackError;
import pl.redcdn.player.models.VideoFile;
import pl.redcdn.player.players.exo.ExtendedExoPlayer;
import pl.redcdn.player.utils.PlayOptions;
import pl.redcdn.player.utils.PlayerEventLogger;
import pl.welravex.adoceanvastlib.config.DateUtils;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.R;
import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.encrypt.Base64;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.ContentType;
import pl.welravex.nuviplayer.types.SettingsObject;
import pl.welravex.nuviplayer.types.SettingsType;
import pl.welravex.nuviplayer.types.Types;
import pl.welravex.nuviplayer.utils.DrmModularFinder;
import pl.welravex.nuviplayer.utils.NuviPluginUtils;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.utils.RedCDNPlayerUtils;
import pl.welravex.nuviplayer.utils.ReflectionUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.model.RedCDNPlayerModel;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;
import pl.welravex.nuviplayer.video.view.widget.EmptyMediaController;

import timber.log.Timber;

public class VideoModularController extends Controller implements RedCDNPlayerListener {
    /**
     * Retry ceiling checked in modularPreparation before videoLoadTries is raised. Tracing 0, 1, …
     * 5 passes the check, so an empty VideoFile is recreated up to six times before
     * REDCDN_VIDEO_FILE_EMPTY is reported.
     */
    private static final int MAX_ERROR_ITERATION = 5;
    /**
     * Milliseconds added both to the timeshift head offset and to the start-over distance in
     * setStartOverWhenNeeded.
     */
    private static final long TIMESHIFT_DELAY = 5000;
    /**
     * Delay in milliseconds before tryRecreateVideoFile releases and rebuilds the player.
     */
    private static final int ERROR_INTERVAL = 1000;
    /**
     * Compared with PlaybackError.getDiagnosticCode in the code 99 / ATDS 400 branch of onError to
     * pick no-internet handling instead of an error report.
     */
    private static final String DIAGNOSTIC_CODE_WIFI_NO_INTERNET_ERROR = "9900";
    /**
     * Upper bound for values passed to seekLiveTo; seekToModular clamps anything at or above it to
     * this value.
     */
    private static final float MAX_SEEK_TIMESHIFT = 1f;
    /**
     * Top of the live position scale reported by getCurrentPosition in timeshift or start-over
     * mode. onStateChange only restores a saved live position below 990 (this minus 10).
     */
    static final int LIVE_RANGE_MAX = 1000;
    /**
     * Bundle keys read by ModularHandler: a Date under TAG_START_TIME and a boolean under
     * TAG_HAS_TIMESHIFT.
     */
    public static final String TAG_START_TIME = "start_time";
    public static final String TAG_HAS_TIMESHIFT = "start_date";

    /**
     * Used when the model supplies no builder. playVideo and ModularHandler call its with… methods
     * without keeping their results, so the code relies on those calls changing the builder in
     * place.
     */
    private final PlayOptions.Builder defaultPlayOptionsBuilder = PlayOptions.builder()
            .withTimberLog(false)
            .withHardwareDecoding(true);
    /**
     * Builder that playVideo and ModularHandler write into; it is null until
     * prepareControllerWithModel runs with a non-empty model, and both callers dereference it.
     */
    private PlayOptions.Builder currentPlayOptionsBuilder;

    /**
     * Serves both as the custom-param key that carries credentials and as the HTTP header name
     * stored in credentialsMap.
     */
    private static final String CUSTOM_CREDENTIALS = "Authorization";
    /**
     * Custom-param key whose value turns on array mode when it equals "true", ignoring case.
     */
    private static final String CUSTOM_IS_ARRAY = "isArray";
    /**
     * message.what values returned by getFetchPurpose and handled by ModularHandler.
     */
    public static final int TAG_GET_START_TIME = 1;
    public static final int TAG_REDCDN_MODEL = 2;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState for the selected quality,
     * subtitle language and audio track.
     */
    private static final String TAG_CURRENT_LANGUAGE = "CURRENT_LANGUAGE";
    private static final String TAG_CURRENT_QUALITY = "CURRENT_QUALITY";
    private static final String TAG_CURRENT_TRACK = "CURRENT_TRACK";

    /**
     * Request headers attached to each new VideoFile; setCredentials only adds or overwrites the
     * Authorization entry, nothing here removes it.
     */
    private final Map<String, String> credentialsMap = new HashMap<>();

    /**
     * Null until preparePlayer first runs, and set back to null by release(true) and by the retry
     * in tryRecreateVideoFile; playVideo builds a new VideoFile only while it is null.
     */
    RedCDNPlayer redCDNPlayer;
    /**
     * Last URL reported by onUrl.
     */
    private String currentUrl;

    private long lastMoviePositionBeforeLostInternet;

    /**
     * Set from the isArray custom param; makes getVideoType choose 11 instead of 10 and makes
     * playVideo set a position on the VideoFile.
     */
    private boolean isArray;
    /**
     * When true, the next BUFFERING state seeks back to lastMoviePosition and then clears it.
     */
    private boolean backToLastPosition;
    private boolean seekToPositionAfterLostInternetConnection;
    /**
     * Set when playVideo builds a VideoFile; the next READY state sends a start event instead of a
     * resume event and clears it.
     */
    private boolean attemptToStart;
    /**
     * Set when the model carries a shift position; setStartOverWhenNeeded applies the start-over
     * position on READY and clears it.
     */
    private boolean setStartOverPosition;

    /**
     * Read by reflection from the player's "player" field in loadExoPlayer; when null, the
     * timeshift getters fall back to 0.
     */
    private ExtendedExoPlayer exoPlayer;

    /**
     * Pairs onStartRedCDNPlayer with onStop so the player's onStart runs once until its onStop has
     * run.
     */
    private boolean onStartCalled;

    /**
     * While true, getCurrentPosition returns lastMoviePosition instead of asking the player.
     */
    private boolean isReleased;

    /**
     * Maps PlaybackError codes to ErrorOutListener ids; onError uses it for the id sent to plugins
     * and as the default id in the default branch.
     */
    private final static HashMap<Integer, Integer> errorMap = new HashMap<>();
    /**
     * Index given to VideoFile.setPosition in array mode; fixed at 0.
     */
    private final int videoArrayPosition = 0;
    /**
     * Number of VideoFile recreate attempts scheduled by tryRecreateVideoFile.
     */
    private int videoLoadTries;
    /**
     * Volatile flag that stops tryRecreateVideoFile from scheduling a second rebuild while one is
     * pending.
     */
    private volatile boolean blockThread;
    /**
     * -1 means nothing is selected; setTrack and setQuality ignore -1.
     */
    private int currentTrack = -1;
    private int currentQuality = -1;
    private int exoplayerType = -1;

    private VideoViewComponents viewComponents;
    /**
     * When true, the next READY state copies the player's settings into the model and reapplies
     * the saved quality, language and track.
     */
    private boolean reloadSettings;
    /**
     * Saved subtitle language id; null means none, and setDefaultSubtitles fills it from the
     * model.
     */
    private String currentLanguage;

    /**
     * Wall-clock minus timeshift head, in milliseconds; getTimeshiftHead subtracts it from the
     * current time.
     */
    private long timeshiftHeadOffset;
    /**
     * Last timeshift range seen; checkTimeshiftHeadUpdate recomputes the offset only when the
     * player's range differs from it.
     */
    private long timeshiftRange;

    static {
        // Keys are PlaybackError.getCode values. A code not listed here leaves errorId null in
        // onError unless the default branch replaces it.
        errorMap.put(1, ErrorOutListener.REDCDN_NO_MATCHING_VIDEO);
        errorMap.put(2, ErrorOutListener.REDCDN_ILLEGAL_STATE);
        errorMap.put(4, ErrorOutListener.REDCDN_DRM_UNSUPPORTED_TYPE);
        errorMap.put(5, ErrorOutListener.REDCDN_INVALID_RESPONSE_CODE);
        errorMap.put(6, ErrorOutListener.REDCDN_INVALID_CONTENT_TYPE);
        errorMap.put(7, ErrorOutListener.REDCDN_DOWNLOAD_VIDEO_DEFINITION);
        errorMap.put(8, ErrorOutListener.REDCDN_HTTP_DATA_SOURCE);
        errorMap.put(9, ErrorOutListener.REDCDN_MALFORMED_URL);
        errorMap.put(10, ErrorOutListener.REDCDN_SOCKET_TIMEOUT);
        errorMap.put(11, ErrorOutListener.REDCDN_PARSER_EXCEPTION);
        errorMap.put(12, ErrorOutListener.REDCDN_EXOPLAYER);
        errorMap.put(13, ErrorOutListener.REDCDN_DECODER);
        errorMap.put(99, ErrorOutListener.REDCDN_GENERAL);
        errorMap.put(3, ErrorOutListener.DEVICE_ROOTED);
    }

    /**
     * viewComponents is assigned before prepareControllerWithModel because preparePlayer, reached
     * through playVideo, reads its surface views.
     */
    VideoModularController(Activity activity, VideoViewComponents videoViewComponents,
                                  NuviModel nuviModel,
                                  List<AdsBlock> adsModels,
                                  NuviControllerListener listener,
                                  VideoOutListener videoListener,
                                  List<NuviPlugin> plugins,
                                  ErrorOutListener errorOutListener,
                                  NuviPlayer nuviPlayer) {
        super(activity, videoViewComponents, nuviModel, adsModels, listener, videoListener,
                plugins, errorOutListener, nuviPlayer);
        viewComponents = videoViewComponents;
        prepareControllerWithModel(nuviModel);
    }

    /**
     * Does nothing for a null or empty model. The builder must be chosen first because playVideo
     * writes into it, and custom params must be read before playVideo because isArray and
     * credentialsMap shape the VideoFile.
     */
    public void prepareControllerWithModel(NuviModel nuviModel) {
        if (nuviModel != null && !nuviModel.isEmpty()) {
            choosePlayOptionsBuilder(nuviModel);
            checkCustomParams(nuviModel);
            checkIfModularDrmIsNotAvailable();
            setDefaultSubtitles();
            playVideo();
        }
    }

    /**
     * Re-inits the base with the new model and then prepares. playVideo only builds a VideoFile
     * while redCDNPlayer is null, so with an existing player no new VideoFile is made here.
     */
    @Override
    public void reloadNuviModel(NuviModel nuviModel) {
        initWithNuviModel(nuviModel);
        prepareControllerWithModel(nuviModel);
    }

    /**
     * Only informs the listener; preparation carries on either way.
     */
    private void checkIfModularDrmIsNotAvailable() {
        if (!DrmModularFinder.isDrmModularAvailable() && listener != null) {
            listener.onDrmError(ErrorOutListener.DRM_ERROR_MODULAR_NOT_AVAILABLE);
        }
    }

    /**
     * Stores the current position as a non-user position and sets reloadSettings so the READY
     * state after the rebuild reapplies the saved quality, language and track.
     */
    @Override
    public void restart() {
        super.restart();
        if (videoOutListener.getMediaControllerListener() != null) {
            videoOutListener.getMediaControllerListener().hideMediaController();
        }
        reloadSettings = true;
        setLastMoviePosition(getCurrentPosition(), false);
        recreateAndStart();
    }

    /**
     * release(true) drops the player so that playVideo builds a fresh VideoFile and player.
     * Clearing attemptToStart right after playVideo sets it makes the next READY send a resume
     * event instead of a start event. prepareAndStart then plays or fetches, init prepares again,
     * onStart reattaches, and start runs only if playback has not begun.
     */
    private void recreateAndStart() {
        release(true);
        setBackToLastPosition(true);
        playVideo();
        attemptToStart = false;
        prepareAndStart();
        init();
        onStart(true);
        if (!isPlaying()) {
            start();
        }
    }

    /**
     * Starts the player, then snapshots quality, language and track so a later reload can restore
     * them.
     */
    @Override
    public void start() {
        super.start();
        startModular();
        saveSettings();
    }

    @Override
    public void pause() {
        // Passes false, so the player is paused but not released; the pause itself is posted to
        // the UI thread.
        super.pause();
        pauseModular(false);
    }

    @Override
    public int getDuration() {
        return getDurationModular();
    }

    /**
     * With a player not released: plain content returns the controls' millisecond position, or
     * lastMoviePosition when there are no controls; timeshift or start-over returns the live
     * position times 1000, so a live position of 0.5 reads as 500. Released players return
     * lastMoviePosition, and any exception returns 0.
     */
    @Override
    public int getCurrentPosition() {
        try {
            if (!isReleased) {
                if (!nuviModel.isTimeshifted() && !nuviModel.isStartOver()) {
                    return redCDNPlayer.getPlayerControls() != null ? redCDNPlayer.getPlayerControls().getCurrentPosition() : (int) lastMoviePosition;
                } else {
                    checkTimeshiftHeadUpdate();
                    return (int) (redCDNPlayer.getLivePosition() * 1000);
                }
            }
            return (int) lastMoviePosition;
        } catch (Exception e) {
            Timber.e("Current position error " + e);
            return 0;
        }
    }

    /**
     * Runs only from getCurrentPosition in timeshift or start-over mode. With now 1,000,000,
     * availability start 400,000 and range 500,000, the offset is 1,000,000 − 400,000 − 500,000 +
     * 7,000 = 107,000, so getTimeshiftHead gives 893,000: start plus range minus 7 seconds, then
     * advancing with the clock.
     */
    private void checkTimeshiftHeadUpdate() {
        if (exoPlayer != null && timeshiftRange != exoPlayer.getTimeshiftRange()) {
            timeshiftHeadOffset = System.currentTimeMillis() - exoPlayer.getAvailabilityStartTime() - exoPlayer.getTimeshiftRange() + TIMESHIFT_DELAY + 2000;
            Timber.d("Timeshift HEAD diff millis = " + timeshiftHeadOffset);
            timeshiftRange = exoPlayer.getTimeshiftRange();
        }
    }

    /**
     * Raw player position with no scaling; 0 when there is no player.
     */
    private long getCurrentLivePosition() {
        return redCDNPlayer != null ? redCDNPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        seekToModular(msec);
    }

    /**
     * Seeks the ExoPlayer directly in milliseconds, bypassing the live scale and
     * lastMoviePosition; nothing happens when exoPlayer was not found.
     */
    public void seekTimeMillis(long timeMillis) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(timeMillis);
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlayingModular();
    }

    @Override
    public int getBufferPercentage() {
        // 0 when there is no player or no controls yet.
        return redCDNPlayer != null && redCDNPlayer.getPlayerControls() != null ? redCDNPlayer.getPlayerControls().getBufferPercentage() : 0;
    }

    /**
     * When a fetch purpose exists, the fetch runs through RedCDNPlayerUtils and modularPreparation
     * runs later from ModularHandler; otherwise it runs at once.
     */
    @Override
    public void prepareAndStart() {
        super.prepareAndStart();
        Integer fetchPurpose = getFetchPurpose();
        if (fetchPurpose != null) {
            RedCDNPlayerUtils.fetchRedcdnModel(new ModularHandler(this), nuviModel.getQualityPaths().getCurrentLicensedVideoPath(),
                    0, fetchPurpose);
        } else {
            modularPreparation();
        }
    }

    /**
     * Only models without a playlist model fetch. Timeshifted content with no shift duration needs
     * a start time; VOD_PLAYLIST_PLAYER or LIVE_DASH models that ask for it need a
     * RedCDNPlayerModel; all other cases return null.
     */
    private Integer getFetchPurpose() {
        if (nuviModel.getPlaylistModel() == null) {
            if (nuviModel.isTimeshifted() && nuviModel.getShiftDuration() == null) {
                return TAG_GET_START_TIME;
            } else if ((nuviModel.getVideoLicenseType() == Types.VideoType.VOD_PLAYLIST_PLAYER ||
                        nuviModel.getVideoLicenseType() == Types.VideoType.LIVE_DASH) && nuviModel.isFetchRedCDNPlayerModel()) {
                return TAG_REDCDN_MODEL;
            }
        }
        return null;
    }

    /**
     * Static and holding the controller through a WeakReference, so a pending message does not
     * keep the controller alive; messages are handled on the main looper.
     */
    private static class ModularHandler extends Handler {

        private final WeakReference<VideoModularController> weakReference;

        ModularHandler(VideoModularController controller) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message message) {
            // A collected controller means the message is dropped without preparation.
            VideoModularController controller = weakReference.get();
            if (controller != null) {
                int tag = message.what;
                if (tag == TAG_GET_START_TIME) {
                    // modularPreparation runs even when the message has no data, with whatever
                    // timeshift options the builder already holds.
                    if (message.getData() != null) {
                        boolean hasTimeshift = message.getData().getBoolean(TAG_HAS_TIMESHIFT, false);
                        setHasTimeshift(controller, hasTimeshift);
                        if (hasTimeshift) {
                            // The start Date is converted from DateUtils.WARSAW_TZ to the device's
                            // default zone before the timeshift start and duration are derived
                            // from it.
                            setStartTimeDate(controller, DateUtils.convertTimeZone((Date) message.getData().getSerializable(TAG_START_TIME), DateUtils.WARSAW_TZ, TimeZone.getDefault()));
                        }
                    }
                    controller.modularPreparation();
                } else if (tag == TAG_REDCDN_MODEL) {
                    Object object = message.obj;
                    // Preparation continues only when the payload is a RedCDNPlayerModel and the
                    // controller still has a model; otherwise nothing plays from this message.
                    if (object instanceof RedCDNPlayerModel && controller.nuviModel != null) {
                        controller.nuviModel.setRedCDNPlayerModel((RedCDNPlayerModel) object);
                        controller.modularPreparation();
                    }
                }
            }
        }

        /**
         * Writes into the controller's current builder, which must have been chosen by
         * prepareControllerWithModel.
         */
        private void setHasTimeshift(VideoModularController controller, boolean hasTimeshift) {
            controller.currentPlayOptionsBuilder.withHasTimeshift(hasTimeshift);
            Timber.d("Timeshift defaults = has_timeshift = " + hasTimeshift);
        }

        /**
         * A null time leaves the timeshift start and duration unset. Duration is now minus the
         * start, so a start two hours back gives 7,200,000 ms.
         */
        private void setStartTimeDate(VideoModularController controller, Date time) {
            if (time != null) {
                long timeshiftStart = DateUtils.getTimeshiftMillis(time);
                long timeshiftDuration = System.currentTimeMillis() - time.getTime();
                Timber.d("Timeshift defaults = tvn_time = " + timeshiftStart + " duration = " + timeshiftDuration);
                controller.currentPlayOptionsBuilder.withTimeshiftStart(timeshiftStart).withTimeshiftDuration(timeshiftDuration, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void init() {
        super.init();
        preparePlayer();
    }

    /**
     * onPause released the player, so it is prepared again here when the model autoplays or the
     * user started playback. reloadSettings is set in every case so the next READY restores the
     * saved selections.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((!nuviModel.isEmpty() && nuviModel.isAutoPlay()) || startedByUser) {
            turnOnTracer();
            init();
        }
        reloadSettings = true;
        configureSubtitleView();
    }

    /**
     * Each setter ignores -1, null or unavailable options, so unsaved values are skipped.
     */
    private void reloadSettings() {
        setQuality(currentQuality);
        setLanguage(currentLanguage);
        setTrack(currentTrack);
    }

    /**
     * Each getter returns -1 or null without a player or without the matching controller, which
     * then replaces the saved value.
     */
    private void saveSettings() {
        currentQuality = getCurrentQuality();
        currentLanguage = getCurrentLanguage();
        currentTrack = getCurrentTrack();
    }

    @Override
    public void onStart(boolean shouldBeAttached) {
        super.onStart(shouldBeAttached);
        onStartRedCDNPlayer();
    }

    /**
     * Calls the player's onStop only after a matching onStart; exceptions are printed, and the
     * flag is cleared so the next onStart reaches the player again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (redCDNPlayer != null && onStartCalled) {
            try {
                redCDNPlayer.onStop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onStartCalled = false;
        }
    }

    /**
     * Creates the player once with an EmptyMediaController, its own event logger disabled,
     * server-side log events sent to Timber, and this class as listener. prepare runs on every
     * call, and exoPlayer is read again afterwards. A visible sleep mode or a pending pause pauses
     * playback at once.
     */
    private void preparePlayer() {
        if (redCDNPlayer == null) {
            redCDNPlayer = new RedCDNPlayer(activity,
                    viewComponents.getSurfaceView(),
                    viewComponents.getSurfaceContainer(),
                    new EmptyMediaController(),
                    false);
            redCDNPlayer.disableEventLogger(true);
            redCDNPlayer.setServerSideLogging(new PlayerEventLogger() {
                @Override
                public void logEvent(String event, HashMap<String, String> params) {
                    Timber.d(event);
                }
            });
            redCDNPlayer.setPlayerListener(this);
        }
        redCDNPlayer.prepare();
        loadExoPlayer();
        isReleased = false;

        if (sleepModeVisible || shouldBePaused) {
            pauseModular(false);
        }
    }

    /**
     * Builds a VideoFile only when no player exists; any exception is reported as
     * REDCDN_VIDEO_OTHER_TYPE with the thumbnail URL and logged.
     */
    private void playVideo() {
        try {
            if (redCDNPlayer == null) {
                int videoType = getVideoType();

                String id = nuviModel.getQualityPaths().getCurrentLicensedVideoPath();
                // A RedCDN playlist replaces the licensed path: its serialized form becomes the
                // URI and the type is forced to 10.
                if (nuviModel.getRedCDNPlaylist() != null) {
                    id = nuviModel.getRedCDNPlaylist().serialize();
                    videoType = 10;
                }
                VideoFile videoFile = new VideoFile(Uri.parse(id), videoType);

                if (credentialsMap != null && !credentialsMap.isEmpty()) {
                    videoFile.setRequestHeaders(credentialsMap);
                }

                if (isArray) {
                    videoFile.setPosition(videoArrayPosition);
                }

                if (videoOutListener.getMediaControllerListener() != null &&
                        videoOutListener.getMediaControllerListener().getSeekBarListener() != null) {
                    // The seek bar is hidden for live or start-over content that is not
                    // timeshifted, and shown otherwise; for example, timeshifted live content
                    // keeps it visible.
                    videoOutListener.getMediaControllerListener().getSeekBarListener().setSeekbarVisibility(
                            (nuviModel.isLiveContent() || nuviModel.isStartOver()) && !nuviModel.isTimeshifted() ? false:true
                    );
                }

                // Creates the player before the VideoFile is stored, so redCDNPlayer is non-null
                // afterwards and later playVideo calls build nothing.
                preparePlayer();
                attemptToStart = true;
                currentPlayOptionsBuilder.withVideoFile(videoFile);

                // Offline content also passes its local content id and storage locations to the
                // builder.
                if (nuviModel.isVideoOffline()) {
                    String[] localFileStorage = nuviModel.getOfflineContentModel().getLocalFileStorage();
                    String localContentId = nuviModel.getOfflineContentModel().getLocalContentId();
                    currentPlayOptionsBuilder.withLocalContentId(localContentId)
                            .withLocalFileStorage(localFileStorage);
                }
                configureSubtitleView();

                if (nuviModel.isTimeshifted() || nuviModel.isStartOver()) {
                    currentPlayOptionsBuilder.withTimberLog(true)
                            .withHasTimeshift(true)
                            .withTimberLog(false);
                    // The shift duration is given to withTimeshiftDuration as milliseconds, and
                    // divided by 1000 before DateUtils.getTimeshiftMillis.
                    if (nuviModel.getShiftDuration() != null) {
                        currentPlayOptionsBuilder.withTimeshiftStart(DateUtils.getTimeshiftMillis(nuviModel.getShiftDuration() / 1000))
                                .withTimeshiftDuration(nuviModel.getShiftDuration(), TimeUnit.MILLISECONDS);
                    }
                    // Only start-over content that is not timeshifted starts from the window
                    // start.
                    if (nuviModel.isStartOver() && !nuviModel.isTimeshifted()) {
                        currentPlayOptionsBuilder.withStartWindow(true);
                    }
                    // Only flags the start-over; the position itself is computed on READY from the
                    // start-over date in setStartOverWhenNeeded.
                    if (nuviModel.getShiftPosition() != null) {
                        setStartOverPosition = true;
                    }
                }
                clearSleepModeFlags();
            }
        } catch (Exception e) {
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.REDCDN_VIDEO_OTHER_TYPE, nuviModel.getThumbnailUrl());
            }
            Timber.w(e.getMessage(), e);
        }
    }

    private void loadExoPlayer() {
        // Reads the player's field named "player" by reflection and casts it; a null result leaves
        // exoPlayer null and no info listener attached.
        exoPlayer = (ExtendedExoPlayer) ReflectionUtils.getField(RedCDNPlayer.class.getName(), "player", redCDNPlayer);
        if (exoPlayer != null) {
            exoPlayer.setInfoListener(new NuviInfoListener(this));
        }
    }

    public ExtendedExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * Logs the throwable and reports it to Analytics.
     */
    private void onExoPlayerAssignmentError(Throwable e) {
        Timber.e(e);
        Analytics.get().registerException(e);
    }

    /**
     * Skipped when shouldBePrepared is false or sleep mode is visible. With no player it only
     * prepares one and does not play in this call. Otherwise it plays when the built options carry
     * a VideoFile, schedules a rebuild while retries remain, and reports REDCDN_VIDEO_FILE_EMPTY
     * once they are used up.
     */
    private void modularPreparation() {
        if (shouldBePrepared && !sleepModeVisible) {
            PlayOptions playOptions = currentPlayOptionsBuilder.build();

            if (videoOutListener.getMediaControllerListener() != null) {
                Info info = null;
                if (nuviModel.getPlaylistModel() != null) {
                    info = nuviModel.getPlaylistModel().getPlaylist().getMovie().getInfo();
                }
                // This controller fills every media-controller role; the sprite role is null when
                // the model has no sprite. The movie Info comes only from a playlist model.
                videoOutListener.getMediaControllerListener().prepareMediaController(
                        this,
                        this,
                        this,
                        this,
                        nuviModel.hasSprite() ? this : null,
                        this,
                        info);
            }

            // Records whether the static PlayOptions hardware-decoding flag is on as an Analytics
            // breadcrumb.
            String playOptions2 = NuviApp.getString(PlayOptions.isHardwareDecoding() ? R.string.analytics_play_options_hardware_decoding_enabled : R.string.analytics_play_options_hardware_decoding_disabled);
            Analytics.get().registerBreadcrumb("Video Playback", playOptions2, 0, 0);

            if (redCDNPlayer != null) {
                if (playOptions.getVideoFile() != null) {
                    playVideoWithErrorHandling(playOptions);
                } else if (MAX_ERROR_ITERATION >= videoLoadTries) {
                    tryRecreateVideoFile();
                } else {
                    handleErrorWithDrm("Error: Empty VideoFile", ErrorOutListener.REDCDN_VIDEO_FILE_EMPTY);
                }
            } else {
                preparePlayer();
            }
        }
    }

    /**
     * Any exception from the player's playVideo is reported as REDCDN_VIDEO_FILE_EMPTY through
     * both listeners.
     */
    private void playVideoWithErrorHandling(PlayOptions playOptions) {
        try {
            redCDNPlayer.playVideo(playOptions);
        } catch (Exception e) {
            handleErrorWithDrm("Error: Empty DASH VideoFile", ErrorOutListener.REDCDN_VIDEO_FILE_EMPTY);
        }
    }

    /**
     * Only one rebuild is pending at a time. new Handler() binds to the calling thread's looper,
     * and after ERROR_INTERVAL the player is released and nulled so recreateAndStart builds a new
     * VideoFile; the flag is cleared only after that rebuild returns.
     */
    private void tryRecreateVideoFile() {
        if (!blockThread) {
            blockThread = true;
            videoLoadTries++;
            Timber.d("Error: Empty VideoFile recreate num = " + videoLoadTries);

            new Handler().postDelayed(() -> {
                if (redCDNPlayer != null) {
                    redCDNPlayer.release();
                }
                redCDNPlayer = null;
                recreateAndStart();
                blockThread = false;
            }, ERROR_INTERVAL);
        }
    }

    /**
     * Numeric type handed to the VideoFile for the model's license type; every other type gets 11
     * in array mode and 10 otherwise.
     */
    private int getVideoType() {
        if (nuviModel.getVideoLicenseType() == Types.VideoType.LIVE_HLS) {
            return 2;
        } else if (nuviModel.getVideoLicenseType() == Types.VideoType.VOD) {
            return 3;
        } else if (nuviModel.getVideoLicenseType() == Types.VideoType.VOD_DASH) {
            return 0;
        } else {
            return isArray ? 11 : 10;
        }
    }

    /**
     * Only a destroying release drops the reference, which lets the next playVideo build a new
     * VideoFile; isReleased is set in both cases.
     */
    @Override
    public void release(boolean isDestroy) {
        super.release(isDestroy);
        if (redCDNPlayer != null) {
            redCDNPlayer.release();
            if (isDestroy) {
                redCDNPlayer = null;
            }
        }
        isReleased = true;
    }

    /**
     * Logs the formatted error, adds an Ads breadcrumb when an ad model is set, and registers it
     * with Analytics before picking a branch by code. Several branches report only when
     * hasInternetConnection is non-null. Plugins are told in every case; errorId becomes the
     * string "null" for a code missing from errorMap when the default branch does not fill it.
     */
    @Override
    public void onError(PlaybackError playbackError) {
        String errorString = String.format("Error: %1$s, Message = %2$s, AtdsError = %3$s, AtdsErrorMessage = %4$s, DiagnosticCode = %5$s", playbackError.getCode(),
                playbackError.getMsg(), playbackError.getAtdsErrorCode(), playbackError.getAtdsErrorString(), playbackError.getDiagnosticCode());
        Timber.e(errorString);
        if (adModel != null) {
            Analytics.get().registerBreadcrumb("Ads", adModel.toString(), 0, 3);
        }
        Analytics.get().registerError(errorString, Event.Level.ERROR);
        Integer errorId = null;

        if (errorMap.containsKey(playbackError.getCode())) {
            errorId = errorMap.get(playbackError.getCode());
        }

        switch (playbackError.getCode()) {
            case 1:
                // Code 1 is reported only with ATDS code 302; any other ATDS code under code 1
                // produces no listener call.
                if (playbackError.getAtdsErrorCode() == 302) {
                    handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_ERROR_PARSE_PLAYLIST);
                }
                break;
            case 3:
                // Rooted-device reports go to both listeners, and only when hasInternetConnection
                // is non-null.
                if (hasInternetConnection != null) {
                    if (listener != null) {
                        listener.onRootCheckError();
                    }
                    if (errorOutListener != null) {
                        errorOutListener.handleError(ErrorOutListener.DEVICE_ROOTED, errorString);
                    }
                }
                break;
            case 12:
                // ATDS codes 600 to 604 inclusive report DRM keys errors. 700 puts online content
                // into the buffering state and reports offline content as REDCDN_VIDEO_OTHER_TYPE.
                if (playbackError.getAtdsErrorCode() >= 600 && playbackError.getAtdsErrorCode() <= 604) {
                    handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_DRM_KEYS_ERROR);
                } else if (playbackError.getAtdsErrorCode() == 700) {
                    if (nuviModel.getOfflineContentModel() == null) {
                        handleNoInternetError();
                    } else if (hasInternetConnection != null) {
                        handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_VIDEO_OTHER_TYPE);
                    }
                } else if (hasInternetConnection != null) {
                    handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_GENERAL);
                }
                break;
            case 13:
                handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_DECODER);
                break;
            case 99:
                // ATDS 400 goes to no-internet handling only for online content whose diagnostic
                // code matches; offline content or any other diagnostic code reports
                // REDCDN_NO_MATCHING_VIDEO.
                if (playbackError.getAtdsErrorCode() == 400) {
                    if (nuviModel.getOfflineContentModel() != null
                            || !DIAGNOSTIC_CODE_WIFI_NO_INTERNET_ERROR.equals(playbackError.getDiagnosticCode())) {
                        handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_NO_MATCHING_VIDEO);
                    } else {
                        handleNoInternetError();
                    }
                } else if (playbackError.getAtdsErrorCode() == 401) {
                    handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_INVALID_RESPONSE_CODE);
                } else if (hasInternetConnection != null) {
                    handleErrorWithDrm(errorString, ErrorOutListener.REDCDN_GENERAL);
                }
                break;
            default:
                if (hasInternetConnection != null) {
                    if (errorId == null) {
                        errorId = ErrorOutListener.REDCDN_VIDEO_OTHER_TYPE;
                    }
                    // Type 0 errors also pass the exception to listener.onVideoError; both types
                    // send errorId to errorOutListener.
                    if (playbackError.getType() == 0) {
                        if (listener != null) {
                            listener.onVideoError(playbackError.getException());
                        }
                        if (errorOutListener != null) {
                            errorOutListener.handleError(errorId, errorString);
                        }
                    } else {
                        if (errorOutListener != null) {
                            errorOutListener.handleError(errorId, errorString);
                        }
                    }
                }
                break;
        }

        NuviPluginUtils.notifyAllPlugins(this.nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_ERROR, lastMoviePosition,
                String.valueOf(errorId), errorString);
    }

    /**
     * Sends the same id to listener.onDrmError and to errorOutListener; onError routes non-DRM ids
     * through here as well.
     */
    private void handleErrorWithDrm(String errorString, int auvError) {
        if (listener != null) {
            listener.onDrmError(auvError);
        }
        if (errorOutListener != null) {
            errorOutListener.handleError(auvError, errorString);
        }
    }

    /**
     * Marks buffering as finished for the base and enters the buffering state; READY clears
     * finishedBufferedVideo again.
     */
    private void handleNoInternetError() {
        finishedBufferedVideo = true;
        setOnBuffering();
    }

    @Override
    public void onUrl(String url, int exoplayerType, String sessionId) {
        Timber.d("Modular state: " + url);
        this.currentUrl = url;
        this.exoplayerType = exoplayerType;

        String type;
        switch (exoplayerType) {
            case 2:
                type = "HLS";
                break;
            case 1:
                type = "SS";
                break;
            case 0:
                type = "DASH";
                break;
            default:
                type = "" + exoplayerType;
                break;
        }

        Timber.d(type + ": " + url);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public int getExoplayerType() {
        return exoplayerType;
    }

    /**
     * Handles numeric states 1 to 5; only 3, 4 and 5 change anything, and plugins are told every
     * new state.
     */
    @Override
    public void onStateChange(int newState) {
        String state;
        switch (newState) {
            case 3:
                state = "BUFFERING";
                Timber.d("Modular state: " + state);
                setOnPrepared();
                setOnBuffering();
                // Applies the model's default audio track on each BUFFERING state until one has
                // been found.
                setDefaultMultiaudio();

                // In live modes lastMoviePosition is on the 0–1000 scale from getCurrentPosition,
                // so 500 becomes a live position of 0.5; values from 990 up are not restored.
                // Other content seeks back in milliseconds.
                if (lastMoviePosition != 0 && backToLastPosition) {
                    if (nuviModel.isTimeshifted() || nuviModel.isStartOver()) {
                        if (lastMoviePosition < LIVE_RANGE_MAX - 10) {
                            setStartOverPosition((seekToPositionAfterLostInternetConnection ?
                                    lastMoviePositionBeforeLostInternet : lastMoviePosition) / 1000f);
                            setStartOverPosition = false;
                        }
                    } else {
                        seekToModular((int) lastMoviePosition);
                    }
                    setBackToLastPosition(false);
                }
                // Every BUFFERING state also marks buffering as finished and re-enters the
                // buffering state.
                handleNoInternetError();
                break;
            case 1:
                state = "IDLE";
                Timber.d("Modular state: " + state);
                break;
            case 2:
                state = "PREPARING";
                Timber.d("Modular state: " + state);
                break;
            case 4:
                state = "READY";
                // READY clears the no-internet buffering mark and the base's buffering timer.
                finishedBufferedVideo = false;
                counterBufferingTime = 0;
                Timber.d("Modular state: " + state);

                if (seekToPositionAfterLostInternetConnection) {
                    seekToModular((int) lastMoviePositionBeforeLostInternet);
                    seekToPositionAfterLostInternetConnection = false;
                }

                // The start-over position is applied before buffering ends and before start or
                // resume events are sent.
                setStartOverWhenNeeded();
                setOnBufferingEnded();
                // Break markers go to the seek bar together with the current duration, only when
                // midroll breaks exist.
                if (videoOutListener.getMediaControllerListener() != null &&
                        videoOutListener.getMediaControllerListener().getSeekBarListener() != null &&
                        midrollBrakes != null) {
                    videoOutListener.getMediaControllerListener().getSeekBarListener().setSeekbarBreaksPosition(midrollBrakes.getAll(), getDuration());
                }
                // The model's settings lists are read from the player before the saved choices are
                // reapplied below.
                if (reloadSettings) {
                    fetchCurrentSettings();
                }
                // A new VideoFile sends one start event and calls onVideoStartedListener only if
                // already playing; later READY states send a resume event unless a pause is
                // pending. Intro content skips plugin events but still calls the listener.
                if (attemptToStart) {
                    if (!isIntro) {
                        sendStartedVideoEvent();
                    }
                    if (isPlaying()) {
                        onVideoStartedListener();
                    }
                    attemptToStart = false;
                } else if (!shouldBePaused) {
                    if (!isIntro) {
                        sendResumedVideoEvent();
                    }
                    onVideoResumedListener();
                }
                if (reloadSettings) {
                    reloadSettings();
                    reloadSettings = false;
                }
                break;
            case 5:
                // Releases the player but keeps the reference and leaves isReleased unchanged.
                redCDNPlayer.release();
                break;
        }
        NuviPluginUtils.notifyAllPlugins(this.nuviPlayer, nuviPlugins, NuviPluginUtils.STATE_CHANGED, null, String.valueOf(newState));
    }

    private void fetchCurrentSettings() {
        nuviModel.setLectorSettings(getSettingsValuesLector());
        nuviModel.setQualitySettings(getSettingsValuesFromType(SettingsType.QUALITY));
        nuviModel.setSubtitlesSettings(getSettingsValuesFromType(SettingsType.SUBTITLE));
    }

    @Nullable
    private List<SettingsObject> getSettingsValuesLector() {
        List<SettingsObject> settingsObjects = null;
        List<MultiaudioController.AudioTrack> tracksList = getTracks();
        if (tracksList != null && !tracksList.isEmpty()) {
            settingsObjects = new ArrayList<>();
            for (int i = 0; i < tracksList.size(); ++i) {
                MultiaudioController.AudioTrack track = tracksList.get(i);
                SettingsObject settingsObject =
                        new SettingsObject(SettingsType.LECTURE, String.valueOf(i), track.getId(), track.isCurrent());
                settingsObjects.add(settingsObject);
            }
        }
        return settingsObjects;
    }


    private void sendStartedVideoEvent() {
        // Plugins get the start event with the parameters computed at this moment.
        List<String> contentParameters = getContentParameters();
        NuviPluginUtils.notifyAllPlugins(this.nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_START, lastMoviePosition, contentParameters.toArray(new String[contentParameters.size()]));
    }

    private void sendResumedVideoEvent() {
        List<String> contentParameters = getContentParameters();
        NuviPluginUtils.notifyAllPlugins(this.nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_RESUME, lastMoviePosition, contentParameters.toArray(new String[contentParameters.size()]));
    }

    /**
     * Position = 1 − (head − start-over time + 5000) / range. With head − start-over 595,000,
     * range 1,200,000: 1 − 600,000 / 1,200,000 = 0.5. Clearing backToLastPosition stops a later
     * BUFFERING restore from overriding it.
     */
    private void setStartOverWhenNeeded() {
        if (setStartOverPosition) {
            setBackToLastPosition(false);
            setStartOverPosition(1f - (float) (getTimeshiftHead() - nuviModel.getStartOverDate().getTime() + TIMESHIFT_DELAY)/getTimeshiftMaxPosition());
            setStartOverPosition = false;
        }
    }

    /**
     * Writes the player's declared field "playerLivePosition" by reflection; when the field is
     * missing or inaccessible, the stack trace is printed and the position is left unchanged.
     */
    private void setStartOverPosition(Float position) {
        try {
            Field livePositionField = redCDNPlayer.getClass().getDeclaredField("playerLivePosition");
            livePositionField.setAccessible(true);
            livePositionField.set(redCDNPlayer, position);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackEnd() {
        Timber.d("Modular state: END");
        processFinishingVideo();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float aspectRatio) {
        Timber.i("Video size changed, width = " + width + " height = " + height + " pixelWidthAspectRatio = " + aspectRatio);
        // Plugins get width, height and aspect ratio as strings.
        NuviPluginUtils.notifyAllPlugins(this.nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_SIZE_CHANGED, lastMoviePosition, String.valueOf(width),
                String.valueOf(height), String.valueOf(aspectRatio));
    }

    @Override
    public void onBitrateChanged(int bitrate) {
        // Integer division before concatenation, so 2,499,999 logs as 2499 kbps.
        Timber.i("Bitrate changed : " + bitrate / 1000 + " kbps");
    }

    @Override
    public void onDrmKeysLoaded() {
        Timber.i("DRM keys loaded");
    }

    /**
     * Reports to Analytics, listener.onDrmError and plugins, but not to errorOutListener.
     */
    @Override
    public void onDrmKeysLoadError(Exception e) {
        Analytics.get().registerException(e);
        Timber.e("Drm Videvine Modular error : DRM keys load error");
        if (listener != null) {
            listener.onDrmError(ErrorOutListener.REDCDN_DRM_KEYS_ERROR);
        }
        NuviPluginUtils.notifyAllPlugins(this.nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_ERROR, lastMoviePosition,
                String.valueOf(ErrorOutListener.REDCDN_DRM_KEYS_ERROR), String.valueOf(ErrorOutListener.REDCDN_DRM_KEYS_ERROR),
                "Drm Videvine Modular error : DRM keys load error");
    }

    @Override
    public void onPause() {
        // The snapshot is taken before release(false), so the saved values come from the running
        // player.
        saveSettings();
        super.onPause();
        release(false);
    }

    @Override
    protected void initializeSurface(Point... point) {
        // Uses the first point when one is given, otherwise null, together with the model's
        // license type and ratio.
        screenSizeWithRatio = NuviUtils.getScreenSizeWithRatio(
                point != null && point.length > 0 ? point[0] : null,
                nuviModel.getVideoLicenseType(), nuviModel.getRatio(), forceOrientation);

        prepareSurfaceView(screenSizeWithRatio, surfaceHolderCallback);
    }

    @Override
    public void onQualityChanged(String name, String bitrate) {
        super.onQualityChanged(name, bitrate);
    }

    /**
     * The model's own builder wins when present; otherwise the shared default builder is used.
     */
    private void choosePlayOptionsBuilder(NuviModel model) {
        if (model.getModularPlayOptions() != null) {
            currentPlayOptionsBuilder = model.getModularPlayOptions();
        } else {
            currentPlayOptionsBuilder = defaultPlayOptionsBuilder;
        }
    }

    private void onStartRedCDNPlayer() {
        // Guarded by onStartCalled so repeated onStart calls reach the player once.
        if (redCDNPlayer != null && !onStartCalled) {
            redCDNPlayer.onStart();
            onStartCalled = true;
        }
    }

    private void setOnBuffering() {
        isBuffering = true;
        onBuffering();
    }

    /**
     * The base's onBufferingEnded runs only when buffering was active, so a READY without a prior
     * BUFFERING does not signal an end.
     */
    private void setOnBufferingEnded() {
        if (isBuffering) {
            onBufferingEnded();
            isBuffering = false;
        }
    }

    /**
     * States 4 and up hide the progress bar; lower states show it.
     */
    private void setMainProgressbar(int newState) {
        if (newState >= 4) {
            videoOutListener.setProgressBarVisible(false);
        } else {
            videoOutListener.setProgressBarVisible(true);
        }
    }

    /**
     * Starts only a player that is not playing, and sends a start event for each such start unless
     * it is an intro; exceptions are reported as MEDIA_PLAYER_START_TYPE.
     */
    private void startModular() {
        try {
            if (redCDNPlayer != null && redCDNPlayer.getPlayerControls() != null && !redCDNPlayer.getPlayerControls().isPlaying()) {
                redCDNPlayer.getPlayerControls().start();
                if (!isIntro) {
                    sendStartedVideoEvent();
                }
            }
        } catch (Exception e) {
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.MEDIA_PLAYER_START_TYPE, nuviModel.getThumbnailUrl());
            }
            Timber.d("startModular: " + e.getMessage(), e);
        }
    }

    /**
     * Records msec as a user position, which also sets backToLastPosition. Live modes divide by
     * 1000 and cap at 1, so 750 seeks to 0.75 and 1500 to 1. Plain live content jumps to the live
     * edge whatever msec is, and other content seeks in milliseconds.
     */
    private void seekToModular(int msec) {
        setLastMoviePosition(msec, true);
        Timber.d("seekToModular: lastMoviePosition = " + lastMoviePosition);
        try {
            if (redCDNPlayer != null && redCDNPlayer.getPlayerControls() != null) {
                if (nuviModel.isTimeshifted() || nuviModel.isStartOver()) {
                    float timeshiftPositionFix = msec / 1000F;
                    Timber.d("seek timeshift position = " + timeshiftPositionFix);
                    if (timeshiftPositionFix >= MAX_SEEK_TIMESHIFT) {
                        redCDNPlayer.seekLiveTo(MAX_SEEK_TIMESHIFT);
                    } else {
                        redCDNPlayer.seekLiveTo(timeshiftPositionFix);
                    }
                } else {
                    if (nuviModel.isLiveContent()) {
                        redCDNPlayer.seekLive();
                    } else {
                        redCDNPlayer.getPlayerControls().seekTo(msec);
                    }
                }
                Timber.d("seekToModular: " + msec);
            }
        } catch (Exception e) {
            onSeekError(e);
        }
    }

    @Override
    protected void onSeekError(Exception error) {
        super.onSeekError(error);
        if(errorOutListener != null) {
            errorOutListener.handleError(ErrorOutListener.MEDIA_PLAYER_SEEK_TO_TYPE, nuviModel.getThumbnailUrl());
        }
        Timber.d("seekToModular: " + error.getMessage(), error);
    }

    /**
     * Any exception while asking the controls is treated as not playing.
     */
    private boolean isPlayingModular() {
        try {
            return redCDNPlayer != null && redCDNPlayer.getPlayerControls() != null && redCDNPlayer.getPlayerControls().isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Timeshifted content with a known shift duration reports that duration; otherwise the
     * controls' duration, with 1 when there are no controls or on any exception.
     */
    private int getDurationModular() {
        try {
            if (nuviModel.isTimeshifted() && nuviModel.getShiftDuration() != null) {
                return nuviModel.getShiftDuration().intValue();
            } else {
                return redCDNPlayer.getPlayerControls() != null ? redCDNPlayer.getPlayerControls().getDuration() : 1;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Work is posted to the UI thread and acts only on a player that is playing; release is
     * applied only after such a pause.
     */
    private void pauseModular(boolean release) {
        try {
            activity.runOnUiThread(() -> {
                if (redCDNPlayer != null && redCDNPlayer.getPlayerControls() != null && redCDNPlayer.getPlayerControls().isPlaying()) {
                    redCDNPlayer.getPlayerControls().pause();
                    if (release) {
                        redCDNPlayer.release();
                    }
                }
            });
        } catch (Exception e) {
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.MEDIA_PLAYER_PAUSE_TYPE, nuviModel.getThumbnailUrl());
            }
            Timber.d("pauseModular: " + e.getMessage(), e);
        }
    }

    private void checkCustomParams(NuviModel nuviModel) {
        // Reset first so that a reloaded model without the flag turns array mode off.
        isArray = false;
        if (nuviModel.getCustomParams() != null) {
            setPlaylist(nuviModel.getCustomParams().get(CUSTOM_IS_ARRAY));
            setCredentials(nuviModel.getCustomParams().get(CUSTOM_CREDENTIALS));
        }
    }

    private void setPlaylist(String isArray) {
        if (isArray != null && isArray.equalsIgnoreCase("true")) {
            this.isArray = true;
        }
    }

    /**
     * Header value is "Basic " followed by the Base64 of the raw credential's UTF-8 bytes; an
     * encoding failure is reported with error id 4.
     */
    private void setCredentials(String credentials) {
        try {
            if (credentials != null) {
                credentialsMap.put(CUSTOM_CREDENTIALS, "Basic " + Base64.encode(credentials.getBytes("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            if (errorOutListener != null) {
                errorOutListener.handleError(4, nuviModel.getThumbnailUrl());
            }
            e.printStackTrace();
        }
    }

    /**
     * Selected quality index from the player, -1 without a player.
     */
    int getCurrentQuality() {
        if (redCDNPlayer != null) {
            return redCDNPlayer.getSelectedVideoQuality();
        } else {
            return -1;
        }
    }

    void disableSubtitle() {
        if (redCDNPlayer != null && redCDNPlayer.getSubtitlesController() != null) {
            redCDNPlayer.getSubtitlesController().disable();
        }
    }

    void enableSubtitle() {
        if (redCDNPlayer != null && redCDNPlayer.getSubtitlesController() != null) {
            redCDNPlayer.getSubtitlesController().enable();
        }
    }

    /**
     * Applies a language only when subtitles are available and the id appears in getLanguages.
     */
    void setLanguage(String language) {
        if (redCDNPlayer != null && redCDNPlayer.getSubtitlesController() != null && language != null
                && isAvailableSubtitles() && hasLanguageId(language)) {
            redCDNPlayer.getSubtitlesController().setCurrentLanguage(language);
        }
    }

    List<SubtitlesController.Language> getLanguages() {
        // An empty list when subtitles are unavailable, never null.
        return isAvailableSubtitles() ? redCDNPlayer.getSubtitlesController().getAvailableLanguages() : new ArrayList<>();
    }

    String getCurrentLanguage() {
        return isAvailableSubtitles() ? redCDNPlayer.getSubtitlesController().getCurrentLanguageId() : null;
    }

    /**
     * -1 and unavailable multiaudio are ignored.
     */
    void setTrack(int trackPosition) {
        if (redCDNPlayer != null && redCDNPlayer.getMultiAudioController() != null &&
                trackPosition != -1 && isAvailableTracks()) {
            redCDNPlayer.getMultiAudioController().setCurrentTrack(trackPosition);
        }
    }

    public List<MultiaudioController.AudioTrack> getTracks() {
        return isAvailableTracks() ? redCDNPlayer.getMultiAudioController().getAvailableTracks() : new ArrayList<>();
    }

    int getCurrentTrack() {
        return isAvailableTracks() ? redCDNPlayer.getMultiAudioController().getCurrentTrack() : -1;
    }

    private boolean isAvailableTracks() {
        return redCDNPlayer != null && redCDNPlayer.getMultiAudioController() != null && redCDNPlayer.getMultiAudioController().isAvailable();
    }

    private boolean isAvailableSubtitles() {
        return redCDNPlayer != null &&
                redCDNPlayer.getSubtitlesController() != null &&
                redCDNPlayer.getSubtitlesController().isAvailable();
    }

    /**
     * Counts as available only with more than one quality, so a single quality leaves setQuality
     * doing nothing.
     */
    private boolean isAvailableDifferentQualities() {
        return redCDNPlayer != null && redCDNPlayer.getVideoQualityList() != null &&
                redCDNPlayer.getVideoQualityList().size() > 1;
    }

    /**
     * Reads the system caption font scale; only called on API 19 and up.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) activity.getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private CaptionStyleCompat getUserCaptionStyleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) activity.getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * Sets the caption listener on the calling thread, then styles the subtitle layout on the UI
     * thread. From API 19 the user's system caption style and scale are used; earlier versions use
     * the default style at scale 1.
     */
    private void configureSubtitleView() {
        if (redCDNPlayer != null && viewComponents != null) {
            redCDNPlayer.setCaptionListener(viewComponents.getSubtitleLayout());
            CaptionStyleCompat style;
            float fontScale;
            if (Util.SDK_INT >= 19) {
                style = getUserCaptionStyleV19();
                fontScale = getUserCaptionFontScaleV19();
            } else {
                style = CaptionStyleCompat.DEFAULT;
                fontScale = 1.0f;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewComponents.getSubtitleLayout().setStyle(style);
                    // Base fraction times the user scale, so a scale of 1.5 gives about 0.08.
                    viewComponents.getSubtitleLayout().setFractionalTextSize(
                            0.0533F * fontScale);
                    if (redCDNPlayer.getSubtitlesController() != null) {
                        redCDNPlayer.getSubtitlesController().setBackgroundColor(0);
                    }
                }
            });

        }
    }

    RedCDNPlayer getPlayer() {
        return redCDNPlayer;
    }

    /**
     * Ignores -1 and players with fewer than two qualities.
     */
    void setQuality(int position) {
        if (redCDNPlayer != null && position != -1 && isAvailableDifferentQualities()) {
            redCDNPlayer.onVideoQualityChoosen(position);
        }
    }

    /**
     * True when any of subtitles, multiple qualities or audio tracks is available.
     */
    public boolean hasSettings() {
        return isAvailableSubtitles() || isAvailableDifferentQualities() || isAvailableTracks();
    }

    public void setBackToLastPosition(boolean back) {
        this.backToLastPosition = back;
    }

    @Override
    public void setLastMoviePosition(long position, boolean fromUser) {
        super.setLastMoviePosition(position, fromUser);
        if (nuviModel.getMaterialStartTime() == 0 || fromUser) {
            setBackToLastPosition(true);
        }
    }

    @Override
    public void onMidrollBreakStarted() {
        releaseOnMidroll();
    }

    @Override
    public void onMidrollBreakFinished() {
        reinitAfterMidroll();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Any exception from the player is treated as not shiftable.
     */
    @Override
    public boolean canShift() {
        try {
            return redCDNPlayer != null && redCDNPlayer.canShift();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long getTimeshiftHead() {
        return System.currentTimeMillis() - timeshiftHeadOffset;
    }

    @Override
    public long getTimeshiftPosition() {
        return getCurrentLivePosition();
    }

    @Override
    public void disableWindowStart() {
        if (redCDNPlayer != null) {
            redCDNPlayer.disableWindowStart();
        }
    }

    /**
     * Any exception, including a null exoPlayer, yields 0.
     */
    @Override
    public long getTimeshiftStartTime() {
        try {
            return exoPlayer.getAvailabilityStartTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Range in the player's units, 0 when exoPlayer was not found.
     */
    @Override
    public long getTimeshiftMaxPosition() {
        return exoPlayer != null ? exoPlayer.getTimeshiftRange() : 0;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putInt(TAG_CURRENT_QUALITY, currentQuality);
            savedInstanceState.putString(TAG_CURRENT_LANGUAGE, currentLanguage);
            savedInstanceState.putInt(TAG_CURRENT_TRACK, currentTrack);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            currentQuality = savedInstanceState.getInt(TAG_CURRENT_QUALITY, -1);
            currentLanguage = savedInstanceState.getString(TAG_CURRENT_LANGUAGE, null);
            currentTrack = savedInstanceState.getInt(TAG_CURRENT_TRACK, -1);
            reloadSettings = true;
        }
    }

    void seekLive() {
        if (redCDNPlayer != null) {
            redCDNPlayer.seekLive();
        }
    }

    /**
     * Only fills an empty language, so a restored or previous choice wins over the model default.
     */
    private void setDefaultSubtitles() {
        if (currentLanguage == null) {
            currentLanguage = nuviModel.getDefaultLanguage();
        }
    }

    /**
     * A default that is not found leaves -1, which setTrack ignores, so the lookup repeats on the
     * next BUFFERING.
     */
    private void setDefaultMultiaudio() {
        if (currentTrack == -1) {
            currentTrack = findTrackId(nuviModel.getDefaultMultiaudio());
            setTrack(currentTrack);
        }
    }

    /**
     * Linear search over available languages; false for null or when subtitles are unavailable.
     */
    private boolean hasLanguageId(String id) {
        if (id != null) {
            for (SubtitlesController.Language language : getLanguages()) {
                if (TextUtils.equals(language.getId(), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the list index of the first track with this id, or -1.
     */
    private int findTrackId(String id) {
        if (id != null) {
            List<MultiaudioController.AudioTrack> tracks = getTracks();
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getId().equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * key=value strings computed at call time; bitrate is empty without a player. content_src is
     * added three times: the licensed path, the selected quality index, then the path again.
     */
    private List<String> getContentParameters() {
        List<String> contentParameters = new ArrayList<>();
        contentParameters.add("duration=" + getDuration());
        contentParameters.add("videoTimeshiftRange=" + getTimeshiftMaxPosition());
        contentParameters.add("videoTimeshiftHeadPosition=" + getTimeshiftHead());
        contentParameters.add("content_playhead=" + getCurrentPosition());
        contentParameters.add("content_bitrate=" + (redCDNPlayer != null ? redCDNPlayer.getBitrate() : ""));
        if (nuviModel.getContentType() != null && nuviModel.getContentType() != ContentType.UNDEFINED) {
            contentParameters.add("content_type=" + nuviModel.getContentType().name());
        }
        contentParameters.add("core_version=3.43.6");
        contentParameters.add("player_name=2.1.25");
        contentParameters.add("player_version=" + RedCDNPlayer.class.getSimpleName());
        contentParameters.add("content_is_autoplayed=" + nuviModel.isAutoPlay());
        contentParameters.add("content_is_full_screen=" + true);
        contentParameters.add("content_playrate=1.0");
        contentParameters.add("content_language=" + nuviModel.getDefaultLanguage());
        contentParameters.add("content_src=" + nuviModel.getQualityPaths().getCurrentLicensedVideoPath());
        contentParameters.add("content_src=" + (redCDNPlayer != null ? redCDNPlayer.getSelectedVideoQuality() : 0));
        contentParameters.add("content_src=" + nuviModel.getQualityPaths().getCurrentLicensedVideoPath());
        return contentParameters;
    }
}
