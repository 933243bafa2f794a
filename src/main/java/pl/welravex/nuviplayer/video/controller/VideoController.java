/*
 * Drives playback of a non-DRM video through a CustomMediaPlayer, acting both as the controller
 * the base class calls and as the player's own callback listener. Lifecycle calls funnel into
 * recreateAndStart or release. prepareAndStart builds the player only once the screen is on and a
 * surface exists. The player then calls back into onPrepared, which seeks to the saved position
 * and starts, and onCompletion or onError end the cycle. The player field is the only state this
 * class declares; the flags it reads, such as isPrepared, isSurfaceCreated and lastMoviePosition,
 * are not declared here. Most direct player calls are null-checked and catch
 * IllegalStateException, so a player in the wrong state is logged or reported instead of thrown.
 */
package pl.welravex.nuviplayer.video.controller;

import android.app.Activity;
import android.graphics.Point;

import java.io.IOException;
import java.util.List;

import pl.welravex.adoceanvastlib.config.DateUtils;
import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.NuviListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.utils.NuviPluginUtils;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.playlist.movie.Info;
import pl.welravex.nuviplayer.video.timer.TimerTaskController;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;
import pl.welravex.nuviplayer.video.view.widget.CustomMediaPlayer;

import timber.log.Timber;

public class VideoController extends Controller implements CustomMediaPlayer.MediaPlayerListener {

    /**
     * Created in makePreparationsAndStart only while this is null, and set back to null only by
     * release(true); while it holds an object, no new player is built.
     */
    CustomMediaPlayer customMediaPlayer;

    VideoController(final Activity activity, final VideoViewComponents videoViewComponents,
                    final NuviModel nuviModel, final List<AdsBlock> intros, final NuviControllerListener controllerListener,
                    final VideoOutListener videoOutListener, final List<NuviPlugin> nuviPlugins,
                    final ErrorOutListener errorOutListener, final NuviPlayer nuviPlayer) {
        super(activity, videoViewComponents, nuviModel, intros, controllerListener, videoOutListener,
                nuviPlugins, errorOutListener, nuviPlayer);
    }

    @Override
    public void reloadNuviModel(final NuviModel nuviModel) {
        initWithNuviModel(nuviModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoOutListener.getMediaControllerListener() != null) {
            videoOutListener.getMediaControllerListener().setMediaControllerVisibility(false);
        }
        // The player is rebuilt on resume only when a surface already exists, because release in
        // onPause discarded the previous one.
        if (isSurfaceCreated) {
            recreateAndStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // release(true) drops the reference, so the next resume creates a fresh player instead of
        // reusing the released one.
        release(true);
    }

    @Override
    public void restart() {
        super.restart();
        if (videoOutListener.getMediaControllerListener() != null) {
            videoOutListener.getMediaControllerListener().hideMediaController();
        }
        // The position is read before recreateAndStart releases the player, and onPrepared seeks
        // back to it for on-demand or timeshifted content. For example, restarting at 42000 ms
        // resumes at 42000 ms. getCurrentPosition yields 0 if playback was neither auto-play nor
        // started by the user.
        lastMoviePosition = getCurrentPosition();
        Timber.d("restart: lastMoviePosition = " + lastMoviePosition);
        recreateAndStart();
    }

    @Override
    public void prepareAndStart() {
        // Nothing is prepared while the screen is off. The player is created only when
        // shouldBePrepared is still set after the base call and a surface has been created.
        if (NuviUtils.isScreenOn()) {
            super.prepareAndStart();
            if (shouldBePrepared && isSurfaceCreated) {
                makePreparationsAndStart();
            }
        }
    }

    @Override
    public void onPrepared() {

        // Both flags are read before seeking and starting, so the final pause decision uses their
        // values from the moment preparation finished.
        final boolean isPlayerInSleepMode = sleepModeVisible;
        final boolean shouldBePausedAfterInit = shouldBePaused;
        // Live streams without timeshift skip the seek; all other content resumes at
        // lastMoviePosition.
        if (!nuviModel.isLiveContent() || nuviModel.isTimeshifted()) {
            seekTo((int) lastMoviePosition);
        }

        if (videoOutListener.getMediaControllerListener() != null
                && videoOutListener.getMediaControllerListener().getSeekBarListener() != null && midrollBrakes != null) {
            // Break positions are laid out against getDuration(), which returns 1 unless
            // isPrepared is set and a player exists.
            videoOutListener.getMediaControllerListener().getSeekBarListener().setSeekbarBreaksPosition(midrollBrakes
                    .getAll(), getDuration());
        }

        setOnPrepared();
        // The player is started even when it must stay paused. The pause at the end then stops it,
        // so a player in sleep mode or paused on init still ends up prepared and positioned.
        startIfNotPlaying();
        if (isPlaying()) {
            onVideoStartedListener();
        }
        if (videoOutListener.getPlaceholderListener() != null) {
            videoOutListener.getPlaceholderListener().setPlaceHolderVisibility(false);
        }

        if (isPlayerInSleepMode || shouldBePausedAfterInit) {
            pause();
        }

    }

    @Override
    public void onSeekCompleted() {
        if (videoOutListener.getMediaControllerListener() != null) {
            videoOutListener.getMediaControllerListener().setMediaControllerVisibility(true);
        }
    }

    @Override
    public void onError(final Exception exception) {
        // The exception may be null, in which case the literal text "null" is logged as the
        // message.
        Timber.e(exception != null ? exception.getMessage() : "null", exception);
        passException(exception);
    }

    @Override
    public void onCompletion() {
        // Stops and releases the finished player before handing over to processFinishingVideo; the
        // field itself stays set.
        if (customMediaPlayer != null) {
            customMediaPlayer.stop();
            customMediaPlayer.release();
        }

        processFinishingVideo();
    }

    @Override
    public void start() {
        super.start();
        try {
            if (isPrepared && customMediaPlayer != null) {
                customMediaPlayer.start();
                // Plugins receive VIDEO_START with the resume position only for main content, not
                // for intros.
                if (!isIntro) {
                    NuviPluginUtils.notifyAllPlugins(nuviPlayer, nuviPlugins, NuviPluginUtils.VIDEO_START,
                            lastMoviePosition);
                }
            }

        } catch (IllegalStateException e) {
            // A start that the player's state rejects becomes a MEDIA_PLAYER_START_TYPE error for
            // the UI and is not propagated.
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.MEDIA_PLAYER_START_TYPE, nuviModel.getThumbnailUrl());
            }
            Timber.w("error: " + e.getMessage());
        }

    }

    @Override
    public void pause() {
        super.pause();

        try {
            if (isPrepared && customMediaPlayer != null) {
                customMediaPlayer.pause();
            }

        } catch (IllegalStateException e) {
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.MEDIA_PLAYER_PAUSE_TYPE, nuviModel.getThumbnailUrl());
            }
            Timber.w("error: " + e.getMessage());
        }
    }

    @Override
    public int getDuration() {
        // Falls back to 1, not 0, when there is no prepared player or when the call fails.
        int result = 1;
        try {
            if (isPrepared && customMediaPlayer != null) {
                result = customMediaPlayer.getDuration();
            }
        } catch (IllegalStateException e) {
            Timber.e("IllegalStateException in getDuration()");
        }
        return result;
    }

    @Override
    public int getCurrentPosition() {
        int result = 0;
        try {
            // Reports 0 until playback has been allowed, either by auto-play or by a user start,
            // even if the player has a position. Any exception also gives 0.
            if (nuviModel.isAutoPlay() || startedByUser) {
                if (isPrepared && customMediaPlayer != null) {
                    result = customMediaPlayer.getCurrentPosition();
                }
            }

        } catch (final Exception e) {
            Timber.w("error: " + e.getMessage());
        }

        return result;
    }

    @Override
    public void seekTo(final int position) {
        // The base class is notified first. The seek is then issued whenever a player exists,
        // prepared or not, and onSeekCompleted shows the media controller once it lands.
        super.seekTo(position);

        try {
            if (customMediaPlayer != null) {
                customMediaPlayer.seekTo(position);
                Timber.d("SEEK TO : " + DateUtils.stringForTime(position));
            }
        } catch (IllegalStateException e) {
            if (errorOutListener != null) {
                errorOutListener.handleError(ErrorOutListener.MEDIA_PLAYER_SEEK_TO_TYPE, nuviModel.getThumbnailUrl());
            }
            Timber.w("error: " + e.getMessage());
        }
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;

        try {
            if (isPrepared && customMediaPlayer != null) {
                result = customMediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
            Timber.w("error: " + e.getMessage());
        }

        return result;
    }

    @Override
    public void release(final boolean clearReference) {

        super.release(clearReference);

        // The player is stopped only if it reports that it is playing. Release follows either way,
        // and its errors are only logged.
        stopMediaPlayerSafe();

        if (customMediaPlayer != null) {
            try {
                customMediaPlayer.release();
            } catch (final Exception e) {
                Timber.e(e.getMessage());
            }

            // With clearReference false, the released object stays in the field, so
            // makePreparationsAndStart will not build a new one.
            if (clearReference) {
                customMediaPlayer = null;
            }
        }
    }

    @Override
    protected void initializeSurface(Point... wrapperSize) {
        // Only the first wrapper size is used. With none, null is passed along with the license
        // type, ratio and forced orientation.
        screenSizeWithRatio = NuviUtils.getScreenSizeWithRatio(wrapperSize != null && wrapperSize.length > 0 ? wrapperSize[0] : null,
                nuviModel.getVideoLicenseType(), nuviModel.getRatio(), forceOrientation);

        prepareSurfaceView(screenSizeWithRatio, surfaceHolderCallback);
    }

    @Override
    protected void onTracerInit() {
        super.onTracerInit();
        // Progress-bar checking restarts from 0 each time the tracer initialises.
        TimerTaskController.initProgressbarCheck(0);
    }

    @Override
    protected void onSignalEmitted() {
        super.onSignalEmitted();
        // Each signal feeds the current position, the paused state and isEnded to the progress-bar
        // check; with no player, the paused flag is false.
        TimerTaskController.checkIfRunProgressbar(videoOutListener, getCurrentPosition(), customMediaPlayer != null && customMediaPlayer.isPaused(), isEnded, this);
    }

    void setMediaPlayerSurface() {
        if (customMediaPlayer != null) {
            // Clears any GL surface set on the player.
            customMediaPlayer.setGlSurface(null);
        }
    }

    private void passException(final Exception e) {
        // Errors reach the outer listener first and are then translated into a numeric code for
        // the UI.
        if (listener != null) {
            listener.onVideoError(e);
        }
        themeErrorHandling(e);
    }

    void prepareMediaComponents() {
        if (videoOutListener.getMediaControllerListener() != null) {

            final Info info = nuviModel.getPlaylistModel() != null ? nuviModel.getPlaylistModel().getPlaylist()
                    .getMovie().getInfo() : null;

            // This controller fills every listener slot of the media controller. The sprite slot
            // gets null when the model has no sprite, and info is null without a playlist model.
            videoOutListener.getMediaControllerListener().prepareMediaController(this, this, this, this,
                    nuviModel.hasSprite() ? this : null, this, info);

            if (videoOutListener.getMediaControllerListener().getSeekBarListener() != null) {
                // The seek bar is shown for on-demand or timeshifted content and hidden for plain
                // live streams.
                videoOutListener.getMediaControllerListener().getSeekBarListener().setSeekbarVisibility(!nuviModel.isLiveContent() ||
                        nuviModel.isTimeshifted());
            }
        }
    }

    private void themeErrorHandling(final Exception e) {
        // The first matching instanceof branch wins, so the order matters. Anything unmatched ends
        // at 106, and IOException keeps 105. For a CustomMediaPlayerException, what == -38 gives
        // 111 before extra is checked. Otherwise extra selects the code: for example, extra -110
        // gives 109, and an unlisted extra stays at 106.
        int result = 105;
        if (e instanceof InternetConnectionException) {
            result = 3;
        } else if (e instanceof IllegalStateException) {
            result = 104;
        } else if (e instanceof IllegalArgumentException) {
            result = 112;
        } else if (e instanceof IOException) {
            // IO errors keep the default code
        } else if (e instanceof CustomMediaPlayer.CustomMediaPlayerException) {
            final CustomMediaPlayer.CustomMediaPlayerException customException =
                    (CustomMediaPlayer.CustomMediaPlayerException) e;
            result = 106;

            if (customException.what == -38) {
                result = 111;
            } else if (customException.extra == Integer.MIN_VALUE) {
                result = 110;
            } else if (customException.extra == -1010) {
                result = 108;
            } else if (customException.extra == -1007) {
                result = 107;
            } else if (customException.extra == -1004) {
                result = 105;
            } else if (customException.extra == -110) {
                result = 109;
            }
        } else {
            result = 106;
        }
        if (errorOutListener != null) {
            errorOutListener.handleError(result, nuviModel.getThumbnailUrl());
        }
    }

    private void recreateAndStart() {
        // Clearing the reference is what lets makePreparationsAndStart create a new player.
        release(true);
        prepareAndStart();
    }

    private void startIfNotPlaying() {
        // Avoids calling start() on a player that is already playing, which would also notify
        // plugins a second time.
        if (!isPlaying()) {
            start();
        }
    }

    private void makePreparationsAndStart() {
        prepareMediaComponents();

        try {
            // An existing player is kept as it is. Only a missing one is created and prepared, and
            // onPrepared continues once the player reports preparation.
            if (customMediaPlayer == null) {
                customMediaPlayer = createCustomMediaPlayer();

                setMediaPlayerSurface();
                if (customMediaPlayer != null) {
                    customMediaPlayer.prepareMediaPlayer();
                }
            }
        } catch (IllegalStateException e) {
            passException(e);
        } catch (IOException e) {
            passException(e);
        } catch (Exception e) {
            // Every failure, including one from the constructor, is reported through passException
            // instead of being thrown.
            passException(e);
        }
    }

    private CustomMediaPlayer createCustomMediaPlayer() {

        // The player is built for the currently selected licensed quality path and the model's
        // auto-play setting, with this controller as its listener.
        return new CustomMediaPlayer(videoViewComponents, nuviModel.getQualityPaths().getCurrentLicensedVideoPath(),
                nuviModel.isAutoPlay(), this);
    }

    private void stopMediaPlayerSafe() {
        try {
            if (customMediaPlayer != null) {
                if (customMediaPlayer.isPlaying()) {
                    customMediaPlayer.stop();
                }
            }
        } catch (final IllegalStateException e) {
            Timber.e(e.getMessage());
        }
    }

    boolean isVideoPlaying() {
        boolean result = false;
        try {
            if (customMediaPlayer != null) {
                // Counts a paused player as active, unlike isPlaying, and does not require
                // isPrepared.
                result = customMediaPlayer.isPlaying() || customMediaPlayer.isPaused();
            }

        } catch (final IllegalStateException e) {
            Timber.e(e.getMessage());
        }
        return result;
    }

    @Override
    public void onMidrollBreakStarted() {
        // The player is released for the break and rebuilt by reinitAfterMidroll afterwards.
        releaseOnMidroll();
    }

    @Override
    public void onMidrollBreakFinished() {
        reinitAfterMidroll();
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean canShift() {
        return false;
    }

    @Override
    public void disableWindowStart() {

    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public long getTimeshiftHead() {
        return 0;
    }

    @Override
    public long getTimeshiftMaxPosition() {
        return 0;
    }

    @Override
    public long getTimeshiftPosition() {
        return 0;
    }

    @Override
    public long getTimeshiftStartTime() {
        return 0;
    }
}
