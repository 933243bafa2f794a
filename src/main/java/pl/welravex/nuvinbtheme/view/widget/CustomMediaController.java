/*
 * Drives a video player's on-screen controls: it finds the control views in a supplied layout,
 * wires play/pause, playlist, fullscreen and seek handlers, and keeps the seekbar and time text in
 * step with the player. Most view work goes through mHandler: prepareMediaController posts
 * PREPARE_COMPONENTS, which builds the views and attaches the Controller as the player, and show
 * posts SHOW, which refreshes progress, starts SHOW_PROGRESS ticks and schedules a FADE_OUT that
 * calls hide. The mode flags (live, timeshift, start-over, intro, 360) are read when the views are
 * built, so they are set before preparing, and setPrepared(true) is required before show does
 * anything. When a cast session exists, ViewComponents' cast state and position replace the local
 * player's.
 */
package pl.welravex.nuvinbtheme.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.chromecast.CastListener;
import pl.welravex.chromecast.ChromeCast;
import pl.welravex.nuvinbtheme.R;
import pl.welravex.nuvinbtheme.listener.FullscreenListener;
import pl.welravex.nuvinbtheme.listener.ShareListener;
import pl.welravex.nuvinbtheme.model.MovieInfoTheme;
import pl.welravex.nuvinbtheme.model.ThemeTypeColor;
import pl.welravex.nuvinbtheme.utils.Util;
import pl.welravex.nuvinbtheme.view.ViewComponents;
import pl.welravex.nuviplayer.NuviApp;
import pl.welravex.nuviplayer.listener.in.FullscreenInListener;
import pl.welravex.nuviplayer.listener.in.PlayClickedInListener;
import pl.welravex.nuviplayer.listener.in.PlaylistInListener;
import pl.welravex.nuviplayer.listener.in.SettingsInListener;
import pl.welravex.nuviplayer.listener.in.SpriteInListener;
import pl.welravex.nuviplayer.listener.in.VideoSeekingInListener;
import pl.welravex.nuviplayer.types.ScreenSize;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.controller.Controller;

import timber.log.Timber;

public class CustomMediaController {
    /**
     * Message codes for mHandler; each value selects one case in handleMessage.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int PREPARE_COMPONENTS = 3;
    private static final int MEDIA_CONTROLLER_VISIBILITY = 4;
    private static final int LAYOUT_VISIBILITY = 5;
    private static final int SHOW = 6;
    /**
     * Milliseconds the controls stay up after a play/pause click before FADE_OUT hides them.
     */
    public static final int DEFAULT_TIMEOUT = 3000;
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000), used while seeking so the controls
     * stay up for the whole drag.
     */
    private static final int LONG_DEFAULT_TIMEOUT = 60 * 60 * 1000;
    /**
     * Seekbar scale for on-demand video: progress runs 0..1000 and maps proportionally onto the
     * duration, and the buffer percentage times 10 fits the same range.
     */
    private static final int LIVE_RANGE_MAX = 1000;
    private View mChromeCastButton;

    public static final int SEEK_STARTED = 1001;
    public static final int SEEK_COMPLETED = 1002;
    public static final int MIN_TIME_FOR_START_NEXT_ANIMATION = 200;

    private final boolean showFullscreenButton;

    private MovieInfoTheme movieInfo;
    private final View mMediaControlLayout;
    private RelativeLayout mLayout;
    private final RelativeLayout mParentView;
    private MenuController mMenuController;
    private ImageButton mPlayPauseButton, mFullscreenButton;
    private ImageButton mNextVideoButton;
    private ImageButton mBackVideoButton;
    private CustomSeekBar mProgress;
    /**
     * Holds the Controller given in prepareMediaController; it becomes mPlayer only when
     * PREPARE_COMPONENTS is handled.
     */
    private MediaController.MediaPlayerControl mediaPlayerControl;

    private MaterialInfoController mMaterialInfo;
    private TextView mTime;
    private View liveLayout;
    private View mMenuControllerLayout;
    /**
     * Guards show and hide so their layout and menu work runs once per visible/hidden transition.
     */
    private boolean mShowing = false;
    private boolean isPrepared;
    private boolean isInIntroMode;

    /**
     * While true, hide() does nothing; set by show with a zero timeout or by
     * stopHidingController(true), cleared by show with a non-zero timeout.
     */
    private boolean stopHidingController;
    private boolean isVideo360;
    private boolean isVideoLive;
    private boolean isVideoTimeshift;
    private boolean isStartOver;

    private boolean episodeSkipEnable;

    private final Controller controller;
    private MediaController.MediaPlayerControl mPlayer = null;
    private PlaylistInListener playlistInListener;
    private SettingsInListener settingsInListener;
    private PlayClickedInListener playClickedInListener;
    private VideoSeekingInListener videoSeekingInListener;
    private SpriteInListener spriteInListener;

    private final ShareListener shareListener;
    private final FullscreenListener fullscreenListener;

    private FullscreenInListener fullscreenInListener;

    /**
     * Seek target built during a drag and applied on release: milliseconds for on-demand video,
     * the raw progress value in timeshift or start-over mode.
     */
    private long newPosition;
    /**
     * Seekbar progress when the drag began; redrawn as secondary progress while dragging.
     */
    private long oldPosition;
    /**
     * True from the first user-driven progress change until release; setProgress returns early and
     * the SHOW_PROGRESS loop stops while it is set.
     */
    private boolean mDragging;

    private final ThemeTypeColor themeTypeColor;

    private ViewComponents viewComponents;

    private boolean isStartedOpeningMediaController;

    private boolean isChromecastEnabled;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;

            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    // Reschedules only while the controls are visible, the player plays and no
                    // drag is in progress; the delay lands the next tick on the next whole second,
                    // e.g. position 12,345 ms gives 1000 - 345 = 655 ms, so the tick comes at
                    // 13,000.
                    if (mPlayer != null && !mDragging && mShowing && isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

                case PREPARE_COMPONENTS:
                    // Views are built before the player is attached, so updatePausePlay in
                    // setMediaPlayer sets the icon on the freshly prepared play button.
                    setView();
                    hideSystemNavigationBar();
                    if (mediaPlayerControl != null) {
                        setMediaPlayer(mediaPlayerControl);
                    }
                    break;

                case MEDIA_CONTROLLER_VISIBILITY:
                    // The boxed Boolean comes from setMediaControllerVisibility; one flag drives
                    // seekbar, play button and time together.
                    Boolean visible = (Boolean) msg.obj;
                    setSeekbarVisible(visible);
                    setPlayPauseButtonVisible(visible);
                    setTimeVisible(visible);
                    break;

                case LAYOUT_VISIBILITY:
                    // The value comes from setLayoutVisibleAsync and is unboxed; GONE removes the
                    // whole control layout from layout passes.
                    boolean visibleLayout = (boolean) msg.obj;
                    mLayout.setVisibility(visibleLayout ? View.VISIBLE : View.GONE);
                    break;

                case SHOW:
                    // Timeout from the public show(long); this path always brings back the system
                    // bars.
                    long millisToShow = (long) msg.obj;
                    show(millisToShow, true);
                    break;
            }
        }
    };

    /**
     * Returning true makes the control layout consume every touch it receives, so those touches
     * stop there.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Casts mediaController to RelativeLayout and resolves every control view at once via
     * initViews, so mediaControlLayout must already contain the expected ids; the cast button is
     * inflated last when casting is enabled.
     */
    public CustomMediaController(Controller controller, View mediaController, ViewComponents viewComponents,
                                 View mediaControlLayout, ThemeTypeColor themeTypeColor, final ShareListener shareListener,
                                 FullscreenListener fullscreenListener, boolean showFullscreenButton ,boolean isChromecastEnabled) {

        mParentView = (RelativeLayout) mediaController;

        this.viewComponents = viewComponents;
        mMediaControlLayout = mediaControlLayout;
        this.controller = controller;

        this.shareListener = shareListener;
        this.fullscreenListener = fullscreenListener;
        this.showFullscreenButton = showFullscreenButton;
        this.themeTypeColor = themeTypeColor;
        this.isChromecastEnabled=isChromecastEnabled;
        initViews();

        if(isChromecastEnabled){
            addChromecastButton();
        }
    }

    /**
     * Looks up the cast container from the root view rather than mParentView, so it can sit
     * anywhere in the window; when inflation succeeds the new button replaces the one found in
     * initViews.
     */
    private void addChromecastButton() {
        LayoutInflater layoutInflater = (LayoutInflater)
                mParentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout chromecastLayout = mParentView.getRootView().findViewById(R.id.nb_nuvi_controller_chromecast);

        if (layoutInflater != null) {
            View chromeCastView = layoutInflater.inflate(R.layout.chromecast_button, chromecastLayout, false);
            chromecastLayout.addView(chromeCastView);
            mChromeCastButton = chromeCastView.findViewById(R.id.nuvi_chrome_cast_button);
        }
    }

    /**
     * Mode precedence: intro beats timeshift, which beats live or start-over, e.g. a live stream
     * in intro mode gets the non-live view.
     */
    private void setView() {
        prepareViews();

        if (isInIntroMode) {
            showLiveView(false);
        } else if (isVideoTimeshift) {
            setTimeshiftView();
        } else if (isVideoLive || isStartOver) {
            showLiveView(true);
        } else {
            showLiveView(false);
        }
    }

    public CustomSeekBar getSeekbar() {
        return mProgress;
    }

    public void setSeekbarVisible(boolean visible) {
        if (mProgress != null) {
            // A live video keeps the seekbar hidden even when visible is true; INVISIBLE keeps its
            // space in the layout.
            mProgress.setVisibility(visible && !isVideoLive ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Posted rather than applied directly so callers on other threads can use it; the change lands
     * when mHandler handles the message.
     */
    public void setMediaControllerVisibility(boolean visible) {
        Message message = new Message();
        message.what = MEDIA_CONTROLLER_VISIBILITY;
        message.obj = visible;
        mHandler.sendMessage(message);
    }

    private void setLayoutVisibleAsync(boolean visible, int messageWhat) {
        Message message = new Message();
        message.what = messageWhat;
        message.obj = visible;
        mHandler.sendMessage(message);
    }

    /**
     * Refreshes the play/pause icon immediately so it matches the newly attached player's state.
     */
    private void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after the given timeout; a timeout of 0 keeps it shown.
     */
    public void show(long timeout) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = SHOW;
            message.obj = timeout;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Does nothing until setPrepared(true); the first call after a hide refreshes progress, shows
     * the menu and posts the layout back to VISIBLE, later calls only refresh the icon and timers.
     */
    private void show(long timeout, boolean systemBarVisible) {
        if (isPrepared) {
            if (!mShowing) {
                setProgress();
                showMenuController();
                setLayoutVisibleAsync(true, LAYOUT_VISIBILITY);
                mShowing = true;
            }
            updatePausePlay();
            if (systemBarVisible) {
                showSystemNavigationBar();
            }

            // Restarts the once-per-second progress refresh, which stops itself when hidden,
            // dragging or paused.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);

            Message msg = mHandler.obtainMessage(FADE_OUT);
            // A non-zero timeout replaces any pending FADE_OUT; zero leaves a pending one queued
            // but sets stopHidingController, so hide returns without effect when it fires.
            if (timeout != 0) {
                stopHidingController = false;
                mHandler.removeMessages(FADE_OUT);
                mHandler.sendMessageDelayed(msg, timeout);
            } else {
                stopHidingController = true;
            }
        }
    }

    private void showMenuController() {
        // Settings availability is asked each time the menu appears so it reflects the
        // controller's current state.
        mMenuController.setHasSettingsElements(controller.hasSettingsElements());
        mMenuControllerLayout.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void stopHidingController(boolean stopHiding) {
        stopHidingController = stopHiding;
    }

    /**
     * Ignored while stopHidingController is set; the progress loop is cancelled first so no tick
     * writes into hidden views.
     */
    public void hide() {
        if (mShowing && !stopHidingController) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);

                setLayoutVisibleAsync(false, LAYOUT_VISIBILITY);

            } catch (IllegalArgumentException ex) {
                Timber.e(ex, "MediaController already removed");
            }
            hideSystemNavigationBar();
            hideMenuController();
            mShowing = false;
        }
    }

    private void hideMenuController() {
        mMenuControllerLayout.setVisibility(View.GONE);
    }

    private void setPlayPauseButtonVisible(boolean visible) {
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setTimeVisible(boolean visible) {
        if (mTime != null) {
            mTime.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @SuppressWarnings("NewApi")
    @SuppressLint("InlinedApi")
    private void hideSystemNavigationBar() {
        // Low profile plus hidden navigation with immersive sticky: the system bars stay hidden
        // and only reappear briefly on an edge swipe.
        mParentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressWarnings("NewApi")
    @SuppressLint("InlinedApi")
    private void showSystemNavigationBar() {
        mParentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * False until PREPARE_COMPONENTS has attached the player; otherwise true while local or cast
     * playback runs.
     */
    public boolean isSpotPlaying() {
        return mPlayer != null && isPlaying();
    }

    /**
     * Stores the listeners and takes the Controller as the player control; the actual view setup
     * waits for PREPARE_COMPONENTS, which reads the mode flags at that time.
     */
    public void prepareMediaController(MovieInfoTheme movieInfo, VideoSeekingInListener videoSeekingInListener,
                                       SettingsInListener settingsInListener, PlayClickedInListener playClickedInListener, PlaylistInListener playlistInListener,
                                       SpriteInListener spriteInListener, FullscreenInListener fullscreenInListener, boolean episodeSkipEnable) {

        this.movieInfo = movieInfo;
        this.videoSeekingInListener = videoSeekingInListener;
        this.settingsInListener = settingsInListener;
        this.playClickedInListener = playClickedInListener;
        this.playlistInListener = playlistInListener;
        this.spriteInListener = spriteInListener;
        mediaPlayerControl = controller;
        this.episodeSkipEnable = episodeSkipEnable;
        this.fullscreenInListener = fullscreenInListener;

        mHandler.sendEmptyMessage(PREPARE_COMPONENTS);
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void setPrepared(boolean isPrepared) {
        this.isPrepared = isPrepared;
    }

    /**
     * Null positions clear the break markers and leave the seekbar's duration unchanged; the call
     * is skipped when no seekbar was found.
     */
    public void setSeekbarBreaksPosition(List<Long> positions, long duration) {
        CustomSeekBar seekBar = getSeekbar();
        if (seekBar == null) {
            return;
        }

        if (positions != null) {
            seekBar.setDuration(duration);
            seekBar.setBreaksPositions(positions);
        } else {
            seekBar.setBreaksPositions(new ArrayList<Long>());
        }
    }

    /**
     * Runs in the constructor before any mode flag is known, so it only finds views and applies
     * the time font and seekbar colours.
     */
    private void initViews() {

        mPlayPauseButton = mMediaControlLayout.findViewById(R.id.nb_controller_playpause_button);
        mNextVideoButton = mMediaControlLayout.findViewById(R.id.nb_controller_next_video_button);
        mBackVideoButton = mMediaControlLayout.findViewById(R.id.nb_controller_back_video_button);
        liveLayout = mMediaControlLayout.findViewById(R.id.nb_live_layout);
        mProgress = mMediaControlLayout.findViewById(R.id.nb_controller_seekbar);
        mTime = mMediaControlLayout.findViewById(R.id.nb_controller_time_textview);
        mMenuControllerLayout = mMediaControlLayout.findViewById(R.id.nb_menu_controller);
        // Taken from the menu layout; addChromecastButton may later replace it with an inflated
        // button.
        mChromeCastButton=mMenuControllerLayout.findViewById(R.id.nb_chrome_cast_button);
        mFullscreenButton = mMediaControlLayout.findViewById(R.id.nb_controller_fullscreen);
        mMediaControlLayout.findViewById(R.id.nb_main_menu_controller_layout).setBackgroundResource(R.color.nb_overlay);

        Typeface typeFace = Typeface.createFromAsset(NuviApp.getAppContext().getAssets(), "Lato-Light.ttf");
        mTime.setTypeface(typeFace);

        mProgress.setColorTheme(themeTypeColor);
    }

    /**
     * prepareMenu creates mMenuController before setView calls showLiveView or setTimeshiftView,
     * which use it.
     */
    private void prepareViews() {
        prepareBackNextButton();
        preparePlayButton();
        prepareProgress();
        prepareLayout();
        prepareMenu();
        prepareMaterialInfo();
        prepareFullscreenButton();
    }

    private void prepareMenu() {
        mMenuController = new MenuController(mMenuControllerLayout, isVideoLive, settingsInListener,
                movieInfo, shareListener, viewComponents, fullscreenListener);
    }

    /**
     * On a non-TV device with casting enabled and no active cast session, the layout is hidden and
     * mShowing cleared so the next show runs its full visible transition.
     */
    private void prepareLayout() {
        mLayout = (RelativeLayout) mMediaControlLayout;
        if (mLayout != null) {
            mLayout.setOnTouchListener(mTouchListener);

            //on mobile we will show only chromecast button
            if(!AppUtils.isRunningOnTv() && isChromecastEnabled && !ChromeCast.hasActiveSession(mLayout.getContext())){
                setLayoutVisibleAsync(false,LAYOUT_VISIBILITY);
                mShowing=false;
            }
        }
    }

    private void prepareMaterialInfo() {
    }

    private void prepareProgress() {
        if (mProgress != null) {
            // Seeking is driven through mSeekListener; the 0..1000 range matches setProgress and
            // the drag mapping.
            mProgress.setClickable(false);
            mProgress.setOnSeekBarChangeListener(mSeekListener);
            mProgress.setMax(LIVE_RANGE_MAX);
            mProgress.setSpriteListener(spriteInListener);
        }
    }

    private void preparePlayButton() {
        if (mPlayPauseButton != null) {
            mPlayPauseButton.requestFocus();
            mPlayPauseButton.setOnClickListener(mPlayPauseListener);
            // Starts on the play icon; setMediaPlayer replaces it with the real state right after.
            mPlayPauseButton.setImageResource(R.drawable.nb_ic_play);
        }
    }

    /**
     * Each button appears only when the playlist model reports a neighbour in that direction;
     * INVISIBLE keeps the row's spacing, and a hidden button keeps any click listener it already
     * had.
     */
    private void prepareBackNextButton() {
        NuviModel nuviModel = controller.getNuviModel();

        if (mNextVideoButton != null) {
            if (nuviModel.getPlaylistModel() != null && nuviModel.getPlaylistModel().isNextMovie()) {
                mNextVideoButton.setVisibility(View.VISIBLE);
                mNextVideoButton.setOnClickListener(v -> startNextVideoFromPlaylist());
            } else {
                mNextVideoButton.setVisibility(View.INVISIBLE);
            }
        }

        if (mBackVideoButton != null) {
            if (nuviModel.getPlaylistModel() != null && nuviModel.getPlaylistModel().isPreviousMovie()) {
                mBackVideoButton.setVisibility(View.VISIBLE);
                mBackVideoButton.setOnClickListener(v -> startPreviousVideoFromPlaylist());
            } else {
                mBackVideoButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void prepareFullscreenButton() {
        // Visibility follows the constructor flag; the icon and click handling are set only when
        // the listener offers alternative sizes.
        mFullscreenButton.setVisibility(showFullscreenButton ? View.VISIBLE : View.GONE);

        if (fullscreenListener != null && fullscreenListener.hasAltSizes()) {
            if (fullscreenListener.getFullscreenStatus() == ScreenSize.FULLSCREEN) {
                mFullscreenButton.setImageResource(R.drawable.nb_ic_fullscreen_exit);
            } else {
                mFullscreenButton.setImageResource(R.drawable.nb_ic_fullscreen);
            }

            mFullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clicks do nothing until prepareMediaController has supplied
                    // fullscreenInListener; the status is read at click time so the icon follows
                    // the current state.
                    if (fullscreenInListener != null) {
                        if (fullscreenListener.getFullscreenStatus() == ScreenSize.FULLSCREEN) {
                            fullscreenListener.onCloseFullscreen();
                            mFullscreenButton.setImageResource(R.drawable.nb_ic_fullscreen);
                        } else {
                            fullscreenListener.onFullScreen();
                            mFullscreenButton.setImageResource(R.drawable.nb_ic_fullscreen_exit);
                        }


                    }
                }
            });
        }
    }

    // to continuously show the media controls while we seek
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Player duration captured when a drag starts and refreshed on every user-driven change.
        private long duration;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (mPlayer == null) {
                return;
            }

            if (videoSeekingInListener != null) {
                videoSeekingInListener.onSeekingStarted(mPlayer.getCurrentPosition());
            }

            openMediaController(true);

            showFromSeeking();
            duration = mPlayer.getDuration();
            oldPosition = bar.getProgress();
        }

        // Skipped while casting, since casting state is anything other than NOT_CONNECTED; with no
        // ViewComponents the controls are shown.
        private void showFromSeeking() {
            if (viewComponents == null || viewComponents.getCastingState() == CastListener.ConnectionState.NOT_CONNECTED) {
                show(LONG_DEFAULT_TIMEOUT);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mPlayer == null) {
                return;
            }

            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            mDragging = true;
            duration = mPlayer.getDuration();

            // Called on each user-driven move, before the new position is computed.
            controller.disableWindowStart();

            // On-demand mapping: with a 600,000 ms duration, progress 250 gives 600,000 * 250 /
            // 1000 = 150,000 ms; timeshift and start-over use the progress value as is and give
            // the seekbar the controller's timeshift bounds.
            if (!isVideoTimeshift && !isStartOver) {
                newPosition = (duration * progress) / LIVE_RANGE_MAX;
                bar.setSecondaryProgress((int) oldPosition);
            } else {
                newPosition = progress;
                getSeekbar().setTimeshiftHead(controller.getTimeshiftHead());
                getSeekbar().setTimeshiftCurrentPosition(controller.getTimeshiftPosition());
                getSeekbar().setTimeshiftDuration(controller.getTimeshiftStartTime());
                getSeekbar().setMaxShift(controller.getTimeshiftMaxPosition());
            }

            // The preview thumbnail follows the computed target, not the thumb's raw progress.
            getSeekbar().setThumbnailPosition(newPosition, mMediaControlLayout);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (mPlayer == null) {
                return;
            }
            // mDragging is cleared before setProgress because setProgress returns early while a
            // drag is in progress.
            openMediaController(false);
            mPlayer.seekTo((int) newPosition);
            mDragging = false;
            setProgress();
            showFromSeeking();

            if (videoSeekingInListener != null) {
                videoSeekingInListener.onSeekingCompleted(mPlayer.getCurrentPosition());
            }
        }
    };

    /**
     * Returns the current position in milliseconds, or 0 with no player, during a drag, or for
     * live video; it also writes progress, buffer and time text.
     */
    public final int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = getCurrentPlayingPosition();
        int duration = 0;

        // Live video keeps duration 0, so progress is left untouched and the timer text gets a
        // zero duration.
        if (!isVideoLive) {
            duration = mPlayer.getDuration();
        }

        if (mProgress != null) {
            if (duration > 0) {
                // The long cast keeps position * 1000 from overflowing int, which would happen
                // past about 2,147,483 ms; e.g. 90,000 ms of 600,000 ms gives 90,000 * 1000 /
                // 600,000 = 150.
                mProgress.setProgress((int) (position * (long) LIVE_RANGE_MAX / duration));
            }

            int percent = mPlayer.getBufferPercentage();
            // Buffer percentage 0..100 times 10 spans the same 0..1000 scale, e.g. 40% becomes
            // 400.
            mProgress.setSecondaryProgress(percent * 10);
            mProgress.setDuration((long) duration);

            // Timeshift overrides the proportional value: positions up to 25 snap to 0, larger
            // ones use the player's position directly as progress.
            if (isVideoTimeshift) {
                mProgress.setMax(LIVE_RANGE_MAX);
                if (position <= 25) {
                    mProgress.setProgress(0);
                } else {
                    mProgress.setProgress(mPlayer.getCurrentPosition());
                }
            }
        }

        if (isVideoTimeshift) {
            Util.setTimeshiftTimerText(mTime, controller.getTimeshiftPosition());
        } else {
            Util.setTimerText(mTime, position, duration);
        }

        return position;
    }

    /**
     * Live video reports 0; while casting, the cast position is used instead of the local
     * player's.
     */
    private int getCurrentPlayingPosition() {
        if (isVideoLive) {
            return 0;
        } else if (isCasting()) {
            return (int) viewComponents.getCurrentCastPosition();
        }

        return mPlayer.getCurrentPosition();
    }

    /**
     * Shows stop rather than pause for live or timeshift outside intro mode; no-op until a player
     * is attached.
     */
    private void updatePausePlay() {
        if (mPlayer == null) {
            return;
        }

        if (isPlaying()) {
            mPlayPauseButton.setImageResource((isVideoLive || isVideoTimeshift)
                    && !isInIntroMode ? R.drawable.nb_ic_stop : R.drawable.nb_ic_pause);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.nb_ic_play);
        }
    }

    /**
     * Playing if either the local player plays or the cast session reports CONNECTED_PLAYING.
     */
    private boolean isPlaying() {
        return mPlayer.isPlaying() || isPlayingOnCasted();
    }

    private boolean isPlayingOnCasted() {
        return viewComponents != null && viewComponents.getCastingState() == CastListener.ConnectionState.CONNECTED_PLAYING;
    }

    /**
     * Any state other than NOT_CONNECTED counts, so a connected but paused session still routes
     * controls to the cast device.
     */
    private boolean isCasting() {
        return viewComponents != null && viewComponents.getCastingState() != CastListener.ConnectionState.NOT_CONNECTED;
    }

    /**
     * The listener is told the state after the toggle, computed before it; while casting only the
     * remote session is toggled, true meaning resume when it is not playing.
     */
    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }

        if (playClickedInListener != null) {
            playClickedInListener.onPlayingStateChanged(!isPlaying());
        }

        if (isCasting()) {
            ChromeCast.pausePlayCurrentSession(mPlayPauseButton.getContext(), !isPlayingOnCasted());
        } else if (isPlaying()) {
            mPlayer.pause();
            // Pausing live video that cannot be time-shifted swaps the controls for a placeholder
            // whose click restarts the controller.
            if (!isInIntroMode && isVideoLive && !canShiftVideoTimeshift()) {

                if (viewComponents != null) {
                    viewComponents.setPlaceHolderOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controller.restart();
                            viewComponents.getPlaceHolderLayout().setVisibility(View.GONE);
                        }
                    });

                    viewComponents.setPlaceHolderVisibility(true);
                    mMediaControlLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mPlayer.start();
            // Resuming such live video seeks to 0 after start.
            if (!isInIntroMode && isVideoLive && !canShiftVideoTimeshift()) {
                mPlayer.seekTo(0);
            }
        }
        updateTime();
        updatePausePlay();
    }

    private void updateTime() {
        // The time text is shown only for plain on-demand video outside intro mode.
        setTimeVisible(!isInIntroMode && !isVideoLive && !isVideoTimeshift);
    }

    /**
     * Opens or closes the seekbar of the media controller while seeking.
     */
    private void openMediaController(boolean open) {
        // Opening hides the play/pause button and expands the seekbar; closing reverses both and
        // clears isStartedOpeningMediaController.
        CustomSeekBar seekBar = getSeekbar();
        int seekbarHeightOpened = (int) seekBar.getContext().getResources().getDimension(R.dimen.media_controller_seekbar_height_opened);
        seekBar.getContext().getResources().getDimension(R.dimen.media_controller_seekbar_height);

        int seekSpaceAboveSeekbar = (int) seekBar.getContext().getResources().getDimension(R.dimen.media_controller_time_text_space_above_seekbar);

        long mediaControllerSize = seekbarHeightOpened + seekSpaceAboveSeekbar;

        if (open) {
            open(seekBar, mediaControllerSize);
        } else {
            close(seekBar, mediaControllerSize);
        }
    }

    private void close(final CustomSeekBar seekBar, final long height) {
        seekBar.closeSeekBar();
        mPlayPauseButton.setVisibility(View.VISIBLE);
        isStartedOpeningMediaController = false;
    }

    private void open(CustomSeekBar seekBar, final long height) {

        isStartedOpeningMediaController = true;

        mPlayPauseButton.setVisibility(View.INVISIBLE);
        seekBar.openSeekBar();

    }

    /**
     * Only hides after setPrepared(true), so calls during setup are ignored.
     */
    public void hideMediaController() {
        if (isPrepared()) {
            hide();
        }
    }

    public MenuController getMenuController() {
        return mMenuController;
    }

    public MediaController.MediaPlayerControl getMediaPlayerControl() {
        return mediaPlayerControl;
    }

    public void prepareAndStart() {
        controller.prepareAndStart();
    }

    public void clearSleepModeFlags() {
        if (controller != null) {
            controller.clearSleepModeFlags();
        }
    }

    public void placeHolderClicked() {
        controller.setPlaceHolderClickedFlag();
    }

    /**
     * Live view hides the seekbar (INVISIBLE), removes the time text (GONE) and shows the live
     * layout; the menu also receives the 360 flag.
     */
    private void showLiveView(boolean liveViewVisible) {
        mMenuController.showLiveView(liveViewVisible, isVideo360);
        mProgress.setVisibility(liveViewVisible ? View.INVISIBLE : View.VISIBLE);
        liveLayout.setVisibility(liveViewVisible ? View.VISIBLE : View.GONE);
        mTime.setVisibility(liveViewVisible ? View.GONE : View.VISIBLE);


    }

    public boolean isVideo360() {
        return isVideo360;
    }

    public void setVideo360(boolean video360) {
        isVideo360 = video360;
    }

    public void setVideoLive(boolean videoLive) {
        isVideoLive = videoLive;
    }

    public void setVideoTimeshift(boolean videoTimeshift) {
        isVideoTimeshift = videoTimeshift;
    }

    public void setStartOver(boolean startOver) {
        isStartOver = startOver;
    }

    /**
     * No-op until prepareMediaController supplies a playlist listener; the same holds for the
     * previous and by-id variants.
     */
    public void startNextVideoFromPlaylist() {
        if (playlistInListener != null) {
            playlistInListener.startNextVideo();
        }
    }

    private void startPreviousVideoFromPlaylist() {
        if (playlistInListener != null) {
            playlistInListener.startPreviousVideo();
        }
    }

    public void startVideoFromPlaylist(String datId) {
        if (playlistInListener != null) {
            playlistInListener.startVideo(datId);
        }
    }

    public MaterialInfoController getMaterialInfo() {
        return mMaterialInfo;
    }

    public boolean isVideoLive() {
        return isVideoLive;
    }

    public boolean isVideoTimeshift() {
        return isVideoTimeshift;
    }

    /**
     * Without a controller, time-shifting counts as unavailable, so live pauses take the
     * placeholder path.
     */
    private boolean canShiftVideoTimeshift() {
        if (controller != null) {
            return controller.canShift();
        }
        return false;
    }

    public void setViewComponents(ViewComponents viewComponents) {
        this.viewComponents = viewComponents;
    }

    /**
     * Unlike plain live view, the seekbar stays visible and is switched into timeshift mode; the
     * menu gets the live layout with the 360 flag forced off.
     */
    private void setTimeshiftView() {
        mMenuController.showLiveView(true, false);
        mProgress.setVisibility(View.VISIBLE);
        mTime.setVisibility(View.GONE);
        liveLayout.setVisibility(View.VISIBLE);
        getSeekbar().setTimeshift();
    }

    /**
     * Returns early when the mode is unchanged; the play button is always made visible, and the
     * flag is stored last so the checks above compare against the old mode.
     */
    public void setIntroView(boolean visible) {
        if (isInIntroMode == visible) {
            return;
        }
        if (mMenuController != null) {
            mMenuController.setIntroView(visible);
        }

        if (mProgress != null) {
            mProgress.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        if (mTime != null) {
            mTime.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        if (mPlayPauseButton != null) {
            mPlayPauseButton.setVisibility(View.VISIBLE);
        }

        isInIntroMode = visible;
    }

    /**
     * Clears every mode flag; the views reflect the change only when setView runs again on the
     * next prepare.
     */
    public void resetFlags() {
        isInIntroMode = false;
        isVideo360 = false;
        isVideoLive = false;
        isVideoTimeshift = false;
        isStartOver = false;
    }

    public SettingsInListener getSettingsInListener() {
        return settingsInListener;
    }

    /**
     * Toggles playback and then shows the controls for DEFAULT_TIMEOUT, restarting the fade timer.
     */
    private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
            show(CustomMediaController.DEFAULT_TIMEOUT);
        }
    };

    public FullscreenInListener getFullscreenInListener(){
        return fullscreenInListener;
    }

    /**
     * Returns the button found in the menu layout, or the inflated one when casting is enabled and
     * inflation succeeded.
     */
    public View getCastButton(){
        return mChromeCastButton;
    }
}
