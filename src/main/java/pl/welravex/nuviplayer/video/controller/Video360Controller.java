/*
 * Plays 360-degree video by rendering through MDVRLibrary onto a GL surface instead of the plain
 * video surface. The library is built lazily in initializeSurface, and its surface-ready callback
 * stores the Surface that setMediaPlayerSurface later gives to the media player. Display mode
 * (normal or glass) and interactive mode (motion, touch or both) live in fields and are pushed to
 * the library when it exists. Touch events, gyroscope on/off, TV steering and the TV rotation
 * indicator all read that shared state. Lifecycle calls run the superclass first and then forward
 * to the library.
 */
package pl.welravex.nuviplayer.video.controller;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;

import java.util.Calendar;
import java.util.List;

import pl.welravex.adoceanvastlib.model.AdsBlock;
import pl.welravex.nuviplayer.NuviPlayer;
import pl.welravex.nuviplayer.ads.model.AdModel;
import pl.welravex.nuviplayer.config.MaterialInfo;
import pl.welravex.nuviplayer.listener.in.Video360InListener;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;
import pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener;
import pl.welravex.nuviplayer.listener.out.ui.video.VideoOutListener;
import pl.welravex.nuviplayer.plugin.NuviPlugin;
import pl.welravex.nuviplayer.types.NotSupportedType;
import pl.welravex.nuviplayer.utils.AppUtils;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.nuviplayer.utils.NuviUtils;
import pl.welravex.nuviplayer.video.NuviModel;
import pl.welravex.nuviplayer.video.view.VideoViewComponents;

public class Video360Controller extends VideoController implements Video360InListener {

    private static final String TAG = Video360Controller.class.getSimpleName();
    /**
     * Longest press, in milliseconds, that handleTouchEvent treats as a click rather than a drag.
     */
    private static final int MAX_CLICK_DURATION = 200;

    private boolean eyePick;
    private int displayMode;
    private int interactiveMode;
    /**
     * Starting camera angles; they are read only when the library and its DirectorFactory are
     * first built.
     */
    private float rotationX = 0, rotationY = 0;
    private MDVRLibrary mVRLibrary;
    private Surface surface;
    private VideoViewComponents videoComponents;
    /**
     * Time of the last ACTION_DOWN, used to measure the press length on ACTION_UP.
     */
    private long startClickTime;
    private boolean tvModeSteering;
    /**
     * True between turnOffGyroscope and turnOnGyroscope or reinit; while set, taps on the VR view
     * neither show nor hide the media controller.
     */
    private boolean touchTurnOff;
    private double nearScale;
    /**
     * Set by setInteractiveModeChange and never cleared; until then changeInteractiveMode does
     * nothing.
     */
    private boolean changeInteractiveMode;
    private DirectorFactory directoryFactory;
    /**
     * Mode saved by turnOffGyroscope so that turnOnGyroscope can restore it.
     */
    private int interactiveModeBeforeTurnOff;
    private MaterialInfo.ZoomAdapter zoomAdapter;

    Video360Controller(Activity activity, VideoViewComponents video, NuviModel model,
                       List<AdsBlock> adsBlocks, NuviControllerListener listener,
                       VideoOutListener videoOutListener, List<NuviPlugin> nuviPlugins,
                       ErrorOutListener errorOutListener, NuviPlayer nuviPlayer) {
        super(activity, video, model, adsBlocks, listener, videoOutListener, nuviPlugins, errorOutListener, nuviPlayer);
        // Defaults: normal display with motion-plus-touch steering; angles and nearScale stay 0
        // and zoomAdapter stays null.
        this.displayMode = MDVRLibrary.DISPLAY_MODE_NORMAL;
        this.interactiveMode = MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH;
        this.videoComponents = video;
    }

    Video360Controller(Activity activity, VideoViewComponents video, NuviModel model,
                       List<AdsBlock> adsBlocks, NuviControllerListener listener,
                       VideoOutListener videoOutListener, List<NuviPlugin> nuviPlugins,
                       float rotationX, float rotationY, double nearScale, int interactiveMode,
                       int displayMode, MaterialInfo.ZoomAdapter zoomAdapter,
                       ErrorOutListener errorOutListener, NuviPlayer nuviPlayer) {
        this(activity, video, model, adsBlocks, listener, videoOutListener, nuviPlugins,
                errorOutListener, nuviPlayer);
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.nearScale = nearScale;
        // Devices that cannot sense rotation are forced to touch-only, whatever mode was asked
        // for.
        this.interactiveMode = NuviUtils.hasSensorSupportForRotation(activity) ? interactiveMode : MDVRLibrary.INTERACTIVE_MODE_TOUCH;
        this.displayMode = displayMode;
        this.zoomAdapter = zoomAdapter;
        this.touchTurnOff = false;

    }

    @Override
    public void onDestroy() {
        // The superclass tears down first; the Surface and the library are then released, but both
        // fields keep their references.
        super.onDestroy();
        if (surface != null) {
            surface.release();
        }

        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GL view is shown again only once the library has supplied a surface.
        if (videoComponents != null && videoComponents.getGlSurfaceView() != null && surface != null) {
            videoComponents.getGlSurfaceView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void prepareAndStart() {
        super.prepareAndStart();

        if (mVRLibrary != null) {
            // The library resumes only after the superclass has prepared and started playback.
            mVRLibrary.onResume(activity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mVRLibrary != null) {
            mVRLibrary.onPause(activity);
        }
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration < MAX_CLICK_DURATION) {
                    return super.handleTouchEvent(event);
                }
                break;
        }

        if (isVideoPlaying() && mVRLibrary != null && isTouchModeEnabled()) {
            if (!mVRLibrary.handleTouchEvent(event)) {
                dispatchTouchEvent = false;
            }
        }

        return dispatchTouchEvent;
    }

    /**
     * Needs mVRLibrary to be built; it switches modes only after a change has been requested.
     */
    private void changeInteractiveMode() {
        if (changeInteractiveMode) {
            mVRLibrary.switchInteractiveMode(activity, interactiveMode);
        }
    }

    private void setInteractiveModeChange(int interactiveMode) {
        changeInteractiveMode = true;
        this.interactiveMode = interactiveMode;
    }

    @Override
    protected void initializeSurface(Point... mediaResolution) {
        // The normal surface is hidden and the GL path used instead; mediaResolution is not used.
        videoComponents.switchSurfaceVisibility(false);
        prepareVR360Library();
    }

    @Override
    protected void setMediaPlayerSurface() {
        // Stays null until the library's surface-ready callback has run.
        customMediaPlayer.setGlSurface(surface);
    }

    private void setEyePick(boolean eyePick) {
        this.eyePick = eyePick;
        if (mVRLibrary != null) {
            mVRLibrary.setEyePickEnable(eyePick);
        }
    }

    private void switchDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        if (mVRLibrary != null) {
            mVRLibrary.switchDisplayMode(activity, displayMode);
        }
    }

    private void prepareVR360Library() {
        // Builds the library only once. The DirectorFactory is made first because buildVrLib reads
        // it.
        if (mVRLibrary == null) {
            directoryFactory = new DirectorFactory(rotationX, rotationY, nearScale, zoomAdapter);
            try {
                mVRLibrary = buildVrLib();
            } catch (IllegalStateException e) {
                if (videoOutListener != null) {
                    videoOutListener.recreateGlSurface();
                }
                mVRLibrary = buildVrLib();
            }
            // Applies any mode change requested so far, e.g. the touch-only fallback set by
            // handleNotSupportInfo.
            changeInteractiveMode();
            if (isMotionModeEnabled() && videoOutListener.getVrListener() != null) {
                videoOutListener.getVrListener().setVrButton(this);
            }
            if (mVRLibrary != null) {
                // The new library is paused and then resumed straight after being built.
                mVRLibrary.onPause(activity);
                mVRLibrary.onResume(activity);
            }
        }
    }

    private MDVRLibrary buildVrLib() {
        return MDVRLibrary.with(activity)
                .displayMode(displayMode)
                .eyePickEnabled(eyePick)
                .projectionMode(MDVRLibrary.PROJECTION_MODE_SPHERE)
                .interactiveMode(interactiveMode)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        // Stores the surface for setMediaPlayerSurface and onResume, then tells
                        // the controller listener the surface is ready.
                        Video360Controller.this.surface = surface;
                        if (Video360Controller.this.listener != null) {
                            Video360Controller.this.listener.onSurfaceReady();
                        }
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int notSupport) {
                        handleNotSupportInfo(notSupport);
                    }
                })
                .pinchEnabled(true)
                .directorFactory(directoryFactory)
                .gesture(new MDVRLibrary.IGestureListener() {
                    @Override
                    public void onClick(MotionEvent e) {
                        // A tap hides the media controller in VR mode; otherwise it shows it for
                        // 3000 ms when touch steering is on and TV steering is off.
                        if (!touchTurnOff) {
                            if (videoOutListener.getVrListener() != null && videoOutListener.getVrListener().isVrMode()) {
                                videoOutListener.getMediaControllerListener().hideMediaController();
                            } else if (isTouchModeEnabled() && videoOutListener.getMediaControllerListener() != null
                                    && !tvModeSteering) {
                                videoOutListener.getMediaControllerListener().showMediaController(3000L);
                            }
                        }
                    }
                })
                .setDragListener(new MDVRLibrary.IDragListener() {
                    @Override
                    public void onDrag(float yaw, float pitch) {
                        // Each drag refreshes the TV rotation indicator from the library's yaw.
                        updateTv360Rotation();
                    }
                })
                .setFpsListener(new MDVRLibrary.IFpsMeterListener() {
                    @Override
                    public void onFpsMeasure(float fpsValue) {
                        // FPS readings are passed on only while playing.
                        if (listener != null && isPlaying()) {
                            listener.onFpsMeterCount(fpsValue);
                        }
                    }
                })
                .build(videoComponents.getGlSurfaceView());
    }


    /**
     * Maps the library's unsupported-mode code to a NotSupportedType and reports it. Only
     * MOTION_WITH_TOUCH also asks for a fallback to touch-only, which takes effect on the next
     * changeInteractiveMode call. Unknown codes report nothing, and with no listener even the
     * fallback is skipped.
     */
    private void handleNotSupportInfo(int notSupport) {
        if (listener != null) {
            NotSupportedType notSupportedType = null;
            switch (notSupport) {
                case MDVRLibrary.INTERACTIVE_MODE_MOTION:
                    notSupportedType = NotSupportedType.VIDEO_360_MOTION;
                    break;
                case MDVRLibrary.INTERACTIVE_MODE_TOUCH:
                    notSupportedType = NotSupportedType.VIDEO_360_TOUCH;
                    break;
                case MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH:
                    notSupportedType = NotSupportedType.VIDEO_360_MOTION_WITH_TOUCH;
                    setInteractiveModeChange(MDVRLibrary.INTERACTIVE_MODE_TOUCH);
                    break;
            }

            if (notSupportedType != null) {
                listener.onNotSupportedInfo(notSupportedType);
            }

        }
    }

    private boolean isTouchModeEnabled() {
        return interactiveMode == MDVRLibrary.INTERACTIVE_MODE_TOUCH
                || interactiveMode == MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH;
    }

    private boolean isMotionModeEnabled() {
        return interactiveMode == MDVRLibrary.INTERACTIVE_MODE_MOTION
                || interactiveMode == MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH;
    }

    @Override
    public void switchDisplayMode(boolean stereoMode) {
        setEyePick(stereoMode);
        switchDisplayMode(stereoMode ? MDVRLibrary.DISPLAY_MODE_GLASS : MDVRLibrary.DISPLAY_MODE_NORMAL);
    }

    void turnOnGyroscope() {
        // Restores the mode saved by turnOffGyroscope; if it was never turned off, the current
        // mode is simply applied again.
        int mode = touchTurnOff ? interactiveModeBeforeTurnOff : interactiveMode;
        setInteractiveModeChange(mode);
        changeInteractiveMode();
        touchTurnOff = false;
    }

    void turnOffGyroscope() {
        // Saves the mode, then forces normal display and touch-only steering; eyePick is left as
        // it was.
        touchTurnOff = true;
        interactiveModeBeforeTurnOff = interactiveMode;
        switchDisplayMode(MDVRLibrary.DISPLAY_MODE_NORMAL);
        setInteractiveModeChange(MDVRLibrary.INTERACTIVE_MODE_TOUCH);
        changeInteractiveMode();
    }

    void backToStartingPoint() {
        if (mVRLibrary != null) {
            // Clears pinch zoom and touch rotation so the view returns to its starting angle.
            mVRLibrary.resetPinch();
            mVRLibrary.resetTouch();
        }
    }

    @Override
    public void reinit(AdModel nextAdBlock, long newAdblockPosition, boolean restartPlaying) {
        // Always passes false for restartPlaying, whatever the caller sent, and clears
        // touchTurnOff; interactiveMode is not restored here.
        super.reinit(nextAdBlock, newAdblockPosition, false);
        touchTurnOff = false;
    }

    @Override
    public void dragScreen(int yaw, int pitch) {
        // Needs the library to be built.
        mVRLibrary.dragScreen(yaw, pitch);
    }

    @Override
    protected void prepareMediaComponents() {
        super.prepareMediaComponents();
        // Once the media components are ready, the TV indicator is synced to the current yaw and
        // shown.
        updateTv360Rotation();
        setTv360Visibility(true);
    }

    @Override
    public void onMidrollBreak(ConcurrentArrayList<Long> longs) {
        super.onMidrollBreak(longs);
        setTv360Visibility(false);
    }

    @Override
    public void startPostrollBreak() {
        super.startPostrollBreak();
        setTv360Visibility(false);
    }

    @Override
    public boolean isTvSteeringMode() {
        return tvModeSteering;
    }

    @Override
    public void setTvSteeringMode(boolean tvSteeringMode) {
        tvModeSteering = tvSteeringMode;
    }

    @Override
    public void setTv360Mode(boolean on) {
        videoOutListener.setTv360Mode(on);
    }

    /**
     * Acts only on TV devices and reads yaw from the library, so the library must be built when
     * this runs.
     */
    private void updateTv360Rotation() {
        if (AppUtils.isRunningOnTv()) {
            videoOutListener.setTv360Rotation(mVRLibrary.getYaw());
        }
    }

    private void setTv360Visibility(boolean visible) {
        if (AppUtils.isRunningOnTv()) {
            videoOutListener.setTv360ViewVisibility(visible);
        }
    }

    @Override
    public void onMidrollBreakStarted() {
        // Only on problematic devices does the superclass handle the break, and the library is
        // paused, destroyed and set to null so the next initializeSurface builds a fresh one. The
        // TV indicator is shown on every device.
        if (isProblematicDevice()) {
            super.onMidrollBreakStarted();

            if (mVRLibrary != null) {
                mVRLibrary.onPause(activity);
                mVRLibrary.onDestroy();
                mVRLibrary = null;
            }
        }

        setTv360Visibility(true);
    }

    @Override
    public void onMidrollBreakFinished() {
        // The superclass runs only on problematic devices; the TV indicator is shown either way.
        if (isProblematicDevice()) {
            super.onMidrollBreakFinished();
        }

        setTv360Visibility(true);
    }

    /**
     * Supplies the library's directors, each starting at the fixed angles and clamped zoom given
     * at construction.
     */
    private static class DirectorFactory extends MD360DirectorFactory {
        private final float rotationX;
        private final float rotationY;
        private final double nearScale;
        private final MaterialInfo.ZoomAdapter zoomAdapter;

        private DirectorFactory(float rotationX, float rotationY, double nearScale,
                                MaterialInfo.ZoomAdapter zoomAdapter) {
            this.rotationX = rotationX;
            this.rotationY = rotationY;
            this.zoomAdapter = zoomAdapter;
            this.nearScale = prepareCorrectZoom(nearScale);
        }

        private double prepareCorrectZoom(double nearScale) {
            // Clamps to [0.1, 10] before the adapter runs: 0.05 becomes 0.1, 15 becomes 10, and
            // NaN fails the first test and becomes 0.1. The adapter's result is not clamped again.
            if (!(nearScale > 0.1)) {
                nearScale = 0.1;
            } else if (!(nearScale < 10)) {
                nearScale = 10;
            }

            if (zoomAdapter != null) {
                nearScale = zoomAdapter.getZoomValue(nearScale);
            }
            return nearScale;
        }

        @Override
        public MD360Director createDirector(int index) {
            MD360Director director;

            switch (index) {
                // Index 1 gets its eye and look points shifted to X = -2; every other index uses
                // the builder's default position.
                case 1:
                    director = MD360Director.builder()
                            .setAngleX(rotationX)
                            .setAngleY(rotationY)
                            .setNearScale((float) nearScale)
                            .setEyeX(-2)
                            .setLookX(-2)
                            .build();
                    break;
                default:
                    director = MD360Director.builder()
                            .setAngleX(rotationX)
                            .setAngleY(rotationY)
                            .setNearScale((float) nearScale)
                            .build();
                    break;
            }
            return director;
        }
    }

}
