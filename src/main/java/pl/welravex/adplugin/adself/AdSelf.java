/*
 * Runs an interactive camera ad inside the host activity, and this class receives every callback
 * that ad produces. init stores the listeners, builds views on the UI thread and starts the image
 * download. When the images arrive, createViewLayer opens the camera, locks the screen
 * orientation, scales the model and builds the camera surface, the timer button and the layer
 * pager. An AdSelfTimer then drives onAdSelfTimerTick, which updates the countdown text and asks
 * the board, layer and timer-button managers what to show. When the timer finishes, or an error
 * goes through adSelfErrorCatch, onAdSelfTimerFinish restores the orientation and closeAdSelf
 * tears everything down. Pause and resume from lifecycle, surface, share and timer-button events
 * all go through pauseAdSelf and resumeAdSelf.
 */
package pl.welravex.adplugin.adself;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.welravex.adoceanvastlib.model.adself.AdSelfModel;
import pl.welravex.adoceanvastlib.model.adself.Background;
import pl.welravex.adoceanvastlib.model.adself.Board;
import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adoceanvastlib.model.adself.Layer;
import pl.welravex.adoceanvastlib.model.adself.TimeUtils;
import pl.welravex.adoceanvastlib.model.adself.Timer;
import pl.welravex.adplugin.R;
import pl.welravex.adplugin.adself.board.BoardsManager;
import pl.welravex.adplugin.adself.camera.AdSelfVideoRecorder;
import pl.welravex.adplugin.adself.camera.CameraCore;
import pl.welravex.adplugin.adself.camera.core.AdSelfGLSurfaceView;
import pl.welravex.adplugin.adself.camera.core.CameraSurfaceRenderer;
import pl.welravex.adplugin.adself.camera.core.VideoScene;
import pl.welravex.adplugin.adself.exceptions.MemoryException;
import pl.welravex.adplugin.adself.orientation.AdSelfOrientation;
import pl.welravex.adplugin.adself.scale.AdSelfScaleCore;
import pl.welravex.adplugin.adself.scale.Size;
import pl.welravex.adplugin.adself.utils.AdSelfTimer;
import pl.welravex.adplugin.adself.utils.ResourcesUsageResolver;
import pl.welravex.adplugin.webview.WebViewInterface;
import pl.welravex.nuviplayer.analytics.Analytics;
import pl.welravex.nuviplayer.listener.out.NuviControllerListener;

import timber.log.Timber;

/**
 * One object implements all these listeners, so download, pager, orientation, timer, camera
 * surface, recording, lifecycle, button and manager callbacks share the same fields. Most of those
 * fields are assigned only in initViews or createViewLayer.
 */
public class AdSelf implements DownloadImagesManager.DownloadImageInterface, LayerSlidePagerAdapter.OnTouchAdSelfListener, AdSelfOrientation.OnOrientationChange, ViewPager.OnPageChangeListener, AdSelfTimerButton.AnimationButtonListener, AdSelfTimer.AdSelfTimerListener, CameraSurfaceView.ViewController, AdSelfAnimationDrawable.AdSelfAnimationListener, CameraSurfaceRenderer.VideoRecorderInterface,
        SurfaceHolder.Callback, AdSelfLifeCycleListener, AdSelfView.OnClickButtonListener, BoardsManager.OnBoardsListener, LayersManager.LayersOnChangeListener, TimerButtonManager.TimerOnChangeListener, AdSelfErrorListener {

    /**
     * Compared with the model's orientation string. Any other value, null included, is treated as
     * portrait by changeOrientation and getScaleImage.
     */
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    /**
     * Type name passed to webViewInterface.adError when an error is caught.
     */
    public static final String AD_SELF_TYPE = "AdSelf";
    /**
     * Timber format for debug messages; the message text fills %s.
     */
    public static final String AD_SELF_MESSAGE = "AdselfTag: %s";
    /**
     * AdSelfModel content
     */
    private AdSelfModel adSelfModel;


    /**
     * all control views
     */

    private FrameLayout boardsContainer;
    private FrameLayout adSelfContainer;
    /**
     * Shown by isBadOrientation while the device is held in the wrong orientation, unless a photo
     * or video result view is showing.
     */
    private FrameLayout badOrientationLayer;
    private FrameLayout animationButtonContainer;
    private ViewPager viewPager;
    private FrameLayout adSelfProgressBarView;
    /**
     * Receives the camera surface view created in createViewLayer.
     */
    private FrameLayout cameraMainView;
    private TextView countDownTimerText;


    /**
     * utils classes
     */
    private Size phoneSize;
    /**
     * Created in createViewLayer and owns the Camera. surfaceDestroyed and closeAdSelf release it;
     * recreateCameraView opens it again.
     */
    private CameraCore cameraCore;
    private BoardsManager boardsManager;
    private LayersManager layersManager;
    private TimerButtonManager timerButtonManager;
    /**
     * The camera's picture size with height and width passed in swapped order. It goes to
     * AdSelfScaleCore together with phoneSize.
     */
    private Size photoSize;
    private AdSelfScaleCore adSelfScaleCore;
    /**
     * Created only on API 18 and above and null otherwise; the video paths check it or the API
     * level before use.
     */
    private AdSelfVideoRecorder adSelfVideoRecorder;
    private WebViewInterface webViewInterface;
    private DownloadImagesManager downloadImagesManager;

    /**
     * The orientation requested before the ad forced its own. It is recorded in init and again in
     * createViewLayer, and restored in onAdSelfTimerFinish.
     */
    private int oldOrientation;
    private Activity activity;
    private LayerSlidePagerAdapter layerSlidePagerAdapter;
    private AdSelfOrientation adSelfOrientation;
    private AdSelfTimerButton timerButton;
    private AdSelfTimer adSelfTimer;
    private NuviControllerListener nuviControllerListener;
    private AdSelfControlsListener adSelfControlesListener;
    /**
     * An AdSelfGLSurfaceView on API 18+ and a CameraSurfaceView otherwise. Both are handled as
     * GLSurfaceView, for example by onPause in closeAdSelf.
     */
    private GLSurfaceView cameraSurfaceView;
    /**
     * Created in initViews. It hosts the result views shown after a photo is taken or a video is
     * recorded.
     */
    private AdSelfView adSelfView = null;

    private boolean isVideoViewDestroyed;
    /**
     * True between onVideoRecordStart and onVideoRecordEnded. onStopMakeVideo shows the progress
     * overlay only while it is true.
     */
    private boolean isVideoRecorded;
    /**
     * Re-entry guard for onMakePhoto, set before the photo is composed and cleared after.
     */
    private boolean cameraClick;

    /**
     * Passed to the host's share calls. Success, cancel and error all call onResume, which
     * restarts the timer that onShareButtonClick paused.
     */
    private FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            AdSelf.this.onResume();
        }

        @Override
        public void onCancel() {
            AdSelf.this.onResume();
        }

        @Override
        public void onError(FacebookException e) {
            AdSelf.this.onResume();
        }
    };
    /**
     * Stays "-1" until adSelfErrorCatch sets "0", "1" or "2". getId exposes it.
     */
    private String errorCode = "-1";

    /**
     * All methods which makes init Adself
     */
    public AdSelf(Activity activity) {
        // Stores only the activity; nothing is ready until init runs.
        this.activity = activity;
    }

    /**
     * The orientation is recorded before anything changes. With a null model nothing is built, no
     * download starts and no listener is called.
     */
    public void init(final AdSelfModel adSelfModel, AdSelfControlsListener adSelfControlesListener, NuviControllerListener nuviControllerListener){
        this.adSelfModel = adSelfModel;
        this.adSelfControlesListener = adSelfControlesListener;
        this.nuviControllerListener = nuviControllerListener;
        oldOrientation = activity.getRequestedOrientation();
        if(adSelfModel != null){
            // runOnUiThread runs the block immediately when already on the UI thread and posts it
            // otherwise, so the view work always happens on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters here. The download callback onDownloadImages leads to
                    // createViewLayer, which uses the views found in initViews and the managers
                    // made in initComponents.
                    initViews();
                    initComponents();
                    downloadImagesManager = new DownloadImagesManager(adSelfModel, activity);
                    downloadImagesManager.downloadAllImages(AdSelf.this);
                }
            });
        }
    }

    /**
     * Stores the web view interface before delegating, so init and every later callback can see
     * it.
     */
    public void init(final AdSelfModel adSelfModel, AdSelfControlsListener adSelfControlesListener, NuviControllerListener nuviControllerListener, WebViewInterface webViewInterface){
        this.webViewInterface = webViewInterface;
        init(adSelfModel, adSelfControlesListener, nuviControllerListener);
    }


    /**
     * All methods which make photos and videos
     */

    @Override
    public void onMakeVideo(Button button) {
        // Works only when a recorder exists, which means API 18+. Statistics are sent before the
        // API check.
        if (adSelfVideoRecorder != null) {
            AdSelfStatistics.sendStatistics(button.getStatsUrl());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The scene gets the current page's backgrounds and their GIF drawables so the
                // recorder can overlay them. If any link in the null chain is missing, recording
                // does not start.
                VideoScene scene = new VideoScene(adSelfVideoRecorder.getVideoConfig());
                if (adSelfModel != null && adSelfModel.getLayers() != null && adSelfModel.getLayers().getLayers() != null && viewPager != null && layerSlidePagerAdapter.getVisibleLayer(viewPager.getCurrentItem()) != null) {
                    List<Background> backgrounds = layerSlidePagerAdapter.getVisibleLayer(viewPager.getCurrentItem()).getBackgrounds();
                    List<AdSelfGifDrawable> adSelfAnimationDrawables = getAnimationBackgroundsDrawable();
                    scene.setBackgrounds(backgrounds);
                    scene.setAnimationBackgrounds(adSelfAnimationDrawables);
                    adSelfVideoRecorder.setScene(scene);
                    adSelfVideoRecorder.start();
                }
            }
        }
    }

    @Override
    public void onStopMakeVideo() {
        // A null click listener still leaves the view clickable, so the overlay swallows taps
        // meant for views underneath.
        adSelfProgressBarView.setOnClickListener(null);
        // The overlay appears only if recording actually started; onVideoRecordEnded hides it
        // again.
        if (isVideoRecorded) {
            adSelfProgressBarView.setVisibility(View.VISIBLE);
        }
        if (adSelfVideoRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            adSelfVideoRecorder.stop();
        }
    }

    @Override
    public void onResetButtonClick() {
        // Pages carry their position as a view tag, so findViewWithTag finds the page on screen.
        // getAnimationBackgroundsDrawable relies on the same tagging.
        int currentPage = viewPager.getCurrentItem();
        View baseBackgroundContainer = viewPager.findViewWithTag(currentPage);
        ViewGroup background = (ViewGroup) baseBackgroundContainer.findViewById(R.id.core_adself_background_container);
        for (int i = 0; i < background.getChildCount(); i++) {
            // Every child of the background container is expected to be an AdSelfBackgroundView.
            AdSelfBackgroundView view = (AdSelfBackgroundView) background.getChildAt(i);
            view.reInitBaseViewAttributes();
        }
        // The model's user fields go back to their base values. For example, a background at x=40,
        // y=10 with size 200×100 gets userX=userRealX=40, userY=userRealY=10, userWidth=200,
        // userHeight=100, scale 1 and rotation 0.
        List<Background> backgrounds = layerSlidePagerAdapter.getVisibleLayer(currentPage).getBackgrounds();
        for (Background bgd : backgrounds) {
            bgd.setUserY(bgd.getY());
            bgd.setUserX(bgd.getX());
            bgd.setUserRealX(bgd.getX());
            bgd.setUserRealY(bgd.getY());
            bgd.setUserHeight(bgd.getHeight());
            bgd.setUserWidth(bgd.getWidth());
            bgd.setScale(1);
            bgd.setRotation(0);
        }
    }

    @Override
    public void onMakePhoto(final Button button) {
        // cameraClick blocks a second capture from starting while one is already being composed.
        if (!cameraClick) {
            cameraClick = true;
            AdSelfStatistics.sendStatistics(button.getStatsUrl());
            // The timer-button container's width and height set the size of the camera bitmap that
            // is requested.
            createBitmapFromView(animationButtonContainer);
        }
    }

    /**
     * Grabs a camera bitmap, freezes the current frame of each animated background into that
     * background's static image, then scales and composes the photo and shows it in the
     * take-picture view.
     */
    private void createBitmapFromView(View view) {
        Bitmap bitmapPhoto = cameraCore.getBitmapPhoto(view.getWidth(), view.getHeight());
        int currentPage = viewPager.getCurrentItem();
        List<Button> buttons = layerSlidePagerAdapter.getVisibleLayer(currentPage).getSubviews().getButtons();
        List<Background> backgrounds = layerSlidePagerAdapter.getVisibleLayer(currentPage).getBackgrounds();
        List<AdSelfGifDrawable> adSelfDrawables = getAnimationBackgroundsDrawable();
        if (!adSelfDrawables.isEmpty()){
            for (AdSelfGifDrawable adSelfGifDrawable: adSelfDrawables) {
                Background background = adSelfGifDrawable.getBackground();
                // Each GIF frame is scaled to its background's width and height and stored as the
                // background's image. addBackgroundsToBitmap therefore draws the frame that was
                // showing at capture time.
                Bitmap gifBitmap = Bitmap.createScaledBitmap(adSelfGifDrawable.getCurrentFrame(), background.getWidth(), background.getHeight(), false);
                background.getImage().setImage(gifBitmap);
            }
        }
        // getScaleImage scales the photo to the model's base size before the backgrounds are drawn
        // over it.
        adSelfView.addTakePictureView(getScaleImage(bitmapPhoto, backgrounds), buttons, this);
        cameraClick = false;
    }

    @Override
    public void onRightViewClick(Button button) {
        // Moves forward one page while the current index is below the layer count. Statistics are
        // sent on every click.
        int curentPager = viewPager.getCurrentItem();
        AdSelfStatistics.sendStatistics(button.getStatsUrl());
        if (curentPager < adSelfModel.getLayers().getLayers().size()) {
            viewPager.setCurrentItem(curentPager + 1);
        }
    }

    @Override
    public void onLeftViewClick(Button button) {
        int curentPager = viewPager.getCurrentItem();
        AdSelfStatistics.sendStatistics(button.getStatsUrl());
        // Moves back only when not already on the first page.
        if (curentPager > 0) {
            viewPager.setCurrentItem(curentPager - 1);
        }
    }

    /**
     * All methods which catch events
     */

    @Override
    public void onDownloadImages(AdSelfModel model) {
        // Builds from the adSelfModel field set in init.
        createViewLayer(adSelfModel);
    }

    @Override
    public void onDownloadImagesError(Exception exception) {
        adSelfErrorCatch(exception);
    }

    public void adSelfErrorCatch(Exception exception) {
        // Error codes are "0" for any exception, "1" for MemoryException and "2" for IOException.
        // For example, an IOException appends "2" to each error URL.
        errorCode = "0";
        if (exception instanceof MemoryException) {
            errorCode = "1";
        } else if (exception instanceof IOException) {
            errorCode = "2";
        }
        // Sends one request per error entry whose URL is non-null and non-empty.
        if (adSelfModel.getErrors() != null) {
            for (pl.welravex.adoceanvastlib.model.adself.Error error : adSelfModel.getErrors()) {
                if (error != null && error.getErrorUrl() != null && !error.getErrorUrl().isEmpty()) {
                    AdSelfStatistics.sendStatistic(error.getErrorUrl() + errorCode);
                }
            }
        }
        Analytics.get().registerException(exception);
        // Closing goes through onAdSelfTimerFinish on the UI thread because it removes views and
        // restores orientation.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAdSelfTimerFinish();
            }
        });

        Timber.d(AD_SELF_MESSAGE, "exception = " + exception.getMessage() + ", with id = " + errorCode);
        // Builds a debug string of the current call stack, with each frame prefixed by ">> ".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("methods =");
        StackTraceElement trace[] = Thread.currentThread().getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            stringBuilder.append(">> ").append(trace[i]).append(" ");
        }
        // The web view, if one is set, is told that this ad type failed.
        if (webViewInterface != null) {
            webViewInterface.adError(AD_SELF_TYPE);
        }
        Timber.d(AD_SELF_MESSAGE, stringBuilder.toString());
    }

    @Override
    public void isBadOrientation(boolean isBadOrientation) {
        // The warning layer is considered only while it is invisible. It becomes visible only if
        // neither result view is showing; otherwise it stays hidden.
        if (isBadOrientation) {
            if (badOrientationLayer.getVisibility() == View.INVISIBLE) {
                if (adSelfView.isTakePictureViewVisible() || adSelfView.isTakeVideoViewVisible()) {
                    if (badOrientationLayer !=null)
                        badOrientationLayer.setVisibility(View.INVISIBLE);
                } else {
                    if (badOrientationLayer !=null)
                        badOrientationLayer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Once the orientation is right again, a visible warning layer is hidden.
            if (badOrientationLayer != null && badOrientationLayer.getVisibility() == View.VISIBLE) {
                badOrientationLayer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // At elapsed time 0 no layer is visible yet, so the first page stands for the model's first layer.
        Layer layer = position < layerSlidePagerAdapter.getCount() ? layerSlidePagerAdapter.getVisibleLayer(position) : adSelfModel.getLayers().getLayers().get(position);
        // createViewLayer also calls this with position 0, so the first layer's statistics URL is
        // sent when the pager is first built.
        AdSelfStatistics.sendStatistics(layer.getStatsUrl());
    }

    @Override
    public void onAdSelfTimerTick(long millisUntilFinish) {
        // millisUntilFinish counts down from the duration. For example, with timeLeft 300,
        // duration 30000 ms and 12000 ms remaining, the text gets formatTime(300 + 12 − 30 = 282)
        // plus the free-commercial suffix.
        if (adSelfModel != null) {
            if (countDownTimerText != null) {
                int countDownTimer = adSelfModel.getTimeLeft();
                int duration = TimeUtils.durationToInt(adSelfModel.getDuration());
                if (webViewInterface != null) {
                    // The elapsed time reported to the web view is duration minus remaining. In
                    // the example that is 18000 ms, sent as 18, and any non-positive value is sent
                    // as 0.
                    long timerUpdate = duration - millisUntilFinish;
                    webViewInterface.timeUpdate(timerUpdate > 0 ? timerUpdate / 1000 : 0);
                }
                String timeInString = TimeUtils.formatTime(countDownTimer + (int) millisUntilFinish / 1000 - duration / 1000);
                timeInString += activity.getString(R.string.core_free_commercial);
                countDownTimerText.setText(timeInString);
            }
            // On each tick the managers get the remaining and total time, and each decides which
            // boards, layers and timer-button state apply.
            int duration = TimeUtils.durationToInt(adSelfModel.getDuration());
            boardsManager.checkBoards((int) millisUntilFinish, adSelfModel.getBoards(), duration);
            layersManager.checkLayers(millisUntilFinish, duration);
            timerButtonManager.checkTimer(millisUntilFinish, duration);
        }
    }

    @Override
    public void onAdSelfTimerFinish() {
        // Orientation is restored first, then the ad is torn down, then the host is told. Both
        // timer completion and adSelfErrorCatch come through here.
        activity.setRequestedOrientation(oldOrientation);
        closeAdSelf();
        if (adSelfControlesListener != null) {
            adSelfControlesListener.onAdSelfClose();
        }
    }

    @Override
    public void onPause() {
        pauseAdSelf();
    }

    @Override
    public void onResume() {
        // Resumes only when getAdSelfTimerOldState returns true. pauseAdSelf and closeAdSelf save
        // that state before pausing.
        if (adSelfTimer.getAdSelfTimerOldState()) {
            resumeAdSelf();
        }
    }

    @Override
    @TargetApi(18)
    public void onVideoRecordEnded() {
        // The recorder calls this. UI work is posted to the UI thread, where the preview is
        // restarted and the video result view gets the current page's buttons.
        isVideoRecorded = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adSelfProgressBarView.setVisibility(View.INVISIBLE);
                if (cameraCore != null) {
                    cameraCore.getCamera().startPreview();
                }
                int currentPage = viewPager.getCurrentItem();
                List<Button> buttons = layerSlidePagerAdapter.getVisibleLayer(currentPage).getSubviews().getButtons();
                adSelfView.addTakeVideoView(buttons, AdSelf.this, adSelfVideoRecorder.getVideoConfig());
            }
        });
    }

    @Override
    public void onVideoRecordStart() {
        // Read by onStopMakeVideo to decide whether to show the progress overlay.
        isVideoRecorded = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Both surfaceCreated and surfaceChanged route here. recreateCameraView acts only when
        // cameraCore.getCamera() returns null.
        recreateCameraView(holder);
    }

    /**
     * If opening the camera throws, the error is reported and the preview is not set. An
     * IOException from the preview display is only printed. Afterwards onResume restarts the timer
     * if it had been running.
     */
    private void recreateCameraView(SurfaceHolder holder) {
        if (cameraCore.getCamera() == null) {
            try {
                cameraCore.createCamera();
            } catch (RuntimeException re) {
                onAdselfError(re);
                return;
            }
            try {
                cameraCore.getCamera().setPreviewDisplay(holder);
                cameraCore.getCamera().startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
            onResume();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        recreateCameraView(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released before pausing. A later surfaceCreated opens it again and
        // resumes.
        cameraCore.releaseCamera();
        onPause();
    }

    @Override
    public void adSelfAnimationEnd(View view) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {
        Timber.d(AD_SELF_MESSAGE, "detached from window");
        // Stops further image downloads once the view is detached.
        if (downloadImagesManager != null)
            downloadImagesManager.setCanDownload(false);
    }

    @Override
    public void showBoard(Board board) {
        // The new board view takes the board's position and size and is tagged with its id, so
        // hideBoard can find it again.
        ImageView newBoard = new ImageView(activity);
        newBoard.setX(board.getX());
        newBoard.setY(board.getY());
        newBoard.setLayoutParams(new ViewGroup.LayoutParams(board.getWidth(), board.getHeight()));
        newBoard.setTag(board.getId());
        newBoard.setImageBitmap(board.getImg().getImage());
        boardsContainer.addView(newBoard);
    }


    @Override
    public void hideBoard(Board board) {
        // hideBoard does nothing if there is no container or no view with that id. The bitmap
        // reference is cleared before the view is removed.
        ImageView view = null;
        if (boardsContainer != null) {
            view = (ImageView) boardsContainer.findViewWithTag(board.getId());
        }
        if (view != null) {
            view.setImageBitmap(null);
            boardsContainer.removeView(view);
        }
    }

    @Override
    public void onLayersChange() {
        // The layers manager changed which layers are visible, so the adapter rebuilds its pages.
        layerSlidePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTimerChangeVisible(boolean isVisible) {
        // GONE, not INVISIBLE, so the hidden button takes no layout space.
        timerButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAdselfError(Exception exception) {
        // Errors are handled only while the timer is working. This is why createViewLayer starts
        // the timer before opening the camera.
        if (adSelfTimer != null && adSelfTimer.isTimerWorking()) {
            adSelfErrorCatch(exception);
        }
    }

    /**
     * Creating proper picture and additional methods
     */

    public String getId() {
        // Returns the last error code, or "-1" if none was recorded.
        return errorCode;
    }

    /**
     * Rotation is the camera orientation plus 90 for landscape or plus 180 otherwise. For example,
     * a 270° camera in landscape gives 360 before the decode and scale.
     */
    private Bitmap getScaleImage(byte[] data, List<Background> backgrounds) {
        Bitmap viewPhoto;
        int rotation = cameraCore.getCameraOrientationDegree();
        if (ORIENTATION_LANDSCAPE.equals(adSelfModel.getOrientation()))
            rotation += 90;
        else
            rotation += 180;
        Bitmap photo = AdSelfBitmapsCore.convertFirstPhotoCamera(data, rotation);
        viewPhoto = Bitmap.createScaledBitmap(photo, adSelfModel.getBaseWidth(), adSelfModel.getBaseHeight(), false);
        return AdSelfBitmapsCore.addBackgroundsToBitmap(viewPhoto, backgrounds);
    }

    /**
     * Scales to baseWidth×baseHeight without filtering and draws the given backgrounds on top; the
     * photo is not rotated.
     */
    private Bitmap getScaleImage(Bitmap photo, List<Background> backgrounds) {
        Bitmap viewPhoto;
        viewPhoto = Bitmap.createScaledBitmap(photo, adSelfModel.getBaseWidth(), adSelfModel.getBaseHeight(), false);
        return AdSelfBitmapsCore.addBackgroundsToBitmap(viewPhoto, backgrounds);
    }

    /**
     * Each manager reports back through this object's listener methods. All of them must exist
     * before createViewLayer calls checkLayers and checkTimer.
     */
    private void initComponents() {
        boardsManager = new BoardsManager(this);
        layersManager = new LayersManager(adSelfModel.getLayers(), this);
        timerButtonManager = new TimerButtonManager(adSelfModel.getTimer(), this);
    }

    private boolean initViews() {
        // Returning true consumes touches that reach the container itself, so they do not fall
        // through to the host views beneath.
        RelativeLayout mainContainer = (RelativeLayout) activity.findViewById(R.id.ad_self_container);
        mainContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // adSelfView is added as the last child of the main container, so it draws above the
        // earlier children.
        adSelfView = new AdSelfView(activity);
        adSelfView.init(activity,this);
        mainContainer.addView(adSelfView);
        viewPager = (ViewPager) activity.findViewById(R.id.core_adself_pager);
        adSelfProgressBarView = (FrameLayout) activity.findViewById(R.id.core_adself_progress_bar_view);
        animationButtonContainer = (FrameLayout) activity.findViewById(R.id.core_animation_button_container);
        boardsContainer = (FrameLayout) activity.findViewById(R.id.core_boards_container);
        badOrientationLayer = (FrameLayout) activity.findViewById(R.id.core_bad_orientation_layer);
        badOrientationLayer.setOnClickListener(null);
        cameraMainView = (FrameLayout) activity.findViewById(R.id.core_camera_preview);
        adSelfContainer = (FrameLayout) activity.findViewById(R.id.core_adself_all_container);
        countDownTimerText = (TextView) activity.findViewById(R.id.core_count_down_timer_text);

        // Makes the ad container visible and hides core_surface_view; closeAdSelf reverses both.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adSelfContainer.setVisibility(View.VISIBLE);
                SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.core_surface_view);
                surfaceView.setVisibility(View.GONE);
            }
        });
        return true;
    }

    /**
     * Order matters in createViewLayer. The timer starts before the camera opens so camera
     * failures pass onAdselfError's isTimerWorking check. A missing camera or low memory stops the
     * build through the error path. Scaling needs photoSize and phoneSize. Layers are sorted
     * before the adapter is built. onAdSelfStart fires only if every step succeeds.
     */
    private void createViewLayer(AdSelfModel model) {
        if (model != null) {
            Timber.d(AD_SELF_MESSAGE, "begin creating Adself");
            cameraCore = new CameraCore(activity);
            phoneSize = cameraCore.getScreenSize();
            cameraCore.setCameraOrientation(model.getOrientation());
            adSelfTimer = new AdSelfTimer(TimeUtils.durationToInt(model.getDuration()), this);
            adSelfTimer.start();
            try {
                cameraCore.createCamera();
            } catch (RuntimeException re) {
                onAdselfError(re);
                return;
            }
            if (cameraCore.getCamera() == null) {
                onAdselfError(new RuntimeException("no front camera"));
                return;
            }
            oldOrientation = activity.getRequestedOrientation();
            String orientation = model.getOrientation();
            adSelfOrientation = new AdSelfOrientation(activity, orientation, this);
            adSelfOrientation.init();
            // The picture size's height is passed first and its width second, swapped against the
            // camera's width×height.
            photoSize = new Size(cameraCore.getCamera().getParameters().getPictureSize().height, cameraCore.getCamera().getParameters().getPictureSize().width);
            changeOrientation(orientation);
            // If checkFreeMemory returns less than 60000000, the build fails with a
            // MemoryException, which reports error code "1".
            if (ResourcesUsageResolver.checkFreeMemory() < 60000000L) {
                onDownloadImagesError(new MemoryException());
                return;
            }
            adSelfScaleCore = new AdSelfScaleCore(photoSize, phoneSize);
            adSelfScaleCore.scaleAdSelfModel(model);
            // The layers are sorted in place by order and stored back, so page positions follow
            // that order.
            model.getLayers().setLayers(getSortedLayerList(model));
            ViewGroup.LayoutParams params = getContainerLayoutParams(model);
            adSelfContainer.setLayoutParams(params);
            // On API 18+ a GL surface and a recorder are created. The recorder writes adSelf.mp4
            // in the app files directory using 640×480 and the screen size with width and height
            // swapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                cameraSurfaceView = new AdSelfGLSurfaceView(activity, cameraCore);
                SurfaceHolder holder = cameraSurfaceView.getHolder();
                // This object receives the surface callbacks that open and release the camera.
                holder.addCallback(this);
                AdSelfVideoRecorder.CameraVideoCoreConfig cameraVideoCoreConfig =
                        new AdSelfVideoRecorder.CameraVideoCoreConfig(new File(activity.getFilesDir(), "adSelf.mp4").getPath(), new Size(640, 480), new Size(phoneSize.getHeight(), phoneSize.getWidth()));
                adSelfVideoRecorder = new AdSelfVideoRecorder(cameraSurfaceView, cameraCore.getCamera(), this, cameraVideoCoreConfig,this);
                adSelfVideoRecorder.init();
            } else {
                cameraSurfaceView = new CameraSurfaceView(activity.getApplicationContext(), cameraCore, this, this);
            }
            cameraMainView.addView(cameraSurfaceView);
            timerButton = new AdSelfTimerButton(activity);
            timerButton.setScaleType(ImageView.ScaleType.FIT_XY);
            int duration = TimeUtils.durationToInt(model.getDuration());
            // Setting the initial state with remaining equal to duration applies the elements due
            // at the start before the adapter is built.
            layersManager.checkLayers(duration, duration);
            timerButtonManager.addTimerButton(timerButton);
            timerButtonManager.checkTimer(duration, duration);
            layerSlidePagerAdapter = new LayerSlidePagerAdapter(activity, model.getLayers().getLayers(), adSelfScaleCore, this, timerButton, this);
            viewPager.setAdapter(layerSlidePagerAdapter);
            viewPager.addOnPageChangeListener(this);
            onPageSelected(0);
            timerButton.initView(model.getTimer(), this);
            animationButtonContainer.addView(timerButton);
            layerSlidePagerAdapter.notifyDataSetChanged();
            // The host is told the ad started only after a complete build; any early return skips
            // this call.
            adSelfControlesListener.onAdSelfStart();
            Timber.d(AD_SELF_MESSAGE, "end creating Adself");
        }
    }

    /**
     * Finds the pager child whose Integer tag equals the current item and collects every ImageView
     * drawable in its background container that is a GifDrawable. Returns an empty list when there
     * are none.
     */
    private List<AdSelfGifDrawable> getAnimationBackgroundsDrawable() {
        List<AdSelfGifDrawable> adSelfAnimationDrawables = new ArrayList<>();
        int curentPage = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            int tag = (int) view.getTag();
            if (tag == curentPage) {
                FrameLayout backgroundContainer = (FrameLayout) view.findViewById(R.id.core_adself_background_container);
                for (int j = 0; j < backgroundContainer.getChildCount(); j++) {
                    View backgroundView = backgroundContainer.getChildAt(j);
                    if (backgroundView instanceof ImageView) {
                        ImageView imageView = (ImageView) backgroundView;
                        if (imageView.getDrawable() instanceof GifDrawable) {
                            adSelfAnimationDrawables.add((AdSelfGifDrawable) imageView.getDrawable());
                        }
                    }
                }
            }
        }
        return adSelfAnimationDrawables;
    }

    @Override
    public void onClickPauseTimerButton(Timer timer) {
        // Statistics are sent only for a non-null timer; pausing happens either way.
        if (timer != null) {
            AdSelfStatistics.sendStatistics(timer.getStatsUrlPause());
        }
        pauseAdSelf();
    }

    @Override
    public void onClickResumeTimerButton(Timer timer) {
        if (timer != null) {
            AdSelfStatistics.sendStatistics(timer.getStatsUrlPlay());
        }
        resumeAdSelf();
    }

    /**
     * Sorts the model's list in place by ascending getOrder and returns the same list. For
     * example, orders 3, 1, 2 become 1, 2, 3.
     */
    private List<Layer> getSortedLayerList(AdSelfModel model) {
        List<Layer> layers = model.getLayers().getLayers();
        Collections.sort(layers, new Comparator<Layer>() {
            @Override
            public int compare(Layer o1, Layer o2) {
                return o1.getOrder() - o2.getOrder();
            }
        });
        return layers;
    }

    @NonNull
    private ViewGroup.LayoutParams getContainerLayoutParams(AdSelfModel model) {
        // Reuses the container's existing LayoutParams, so their type still matches the parent.
        // The model's base size is read after scaleAdSelfModel has run.
        ViewGroup.LayoutParams params = adSelfContainer.getLayoutParams();
        params.height = model.getBaseHeight();
        params.width = model.getBaseWidth();
        return params;
    }

    private void changeOrientation(String orientationSelf) {
        // Only the exact "landscape" string locks landscape; every other value locks portrait.
        if (ORIENTATION_LANDSCAPE.equals(orientationSelf)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Each step is null-checked, so closing works after a partial build such as a camera failure.
     * The steps are: pause the timer and save its state, restore the host surface, stop the GL
     * surface, release the camera and orientation listener, detach the pager, free bitmaps, and
     * delete the recorded video.
     */
    private void closeAdSelf() {
        Timber.d(AD_SELF_MESSAGE, "close");
        if (adSelfTimer != null) {
            adSelfTimer.pause();
            adSelfTimer.saveAdSelfTimerOldState();
        }
        if (adSelfContainer != null) {
            adSelfContainer.setVisibility(View.GONE);
            adSelfContainer.removeAllViews();
            activity.findViewById(R.id.core_surface_view).setVisibility(View.VISIBLE);
        }
        if (cameraSurfaceView != null) {
            cameraSurfaceView.setVisibility(View.GONE);
            cameraSurfaceView.onPause();
        }
        if (animationButtonContainer != null){
            animationButtonContainer.removeView(timerButton);
        }
        if (cameraCore != null) {
            cameraCore.releaseCamera();
        }
        if (adSelfOrientation != null) {
            adSelfOrientation.disable();
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.clearOnPageChangeListeners();
            // After this, viewPager is null; onMakeVideo checks for that.
            viewPager = null;
        }
        if (boardsContainer != null) {
            boardsContainer.removeAllViews();
        }
        if (adSelfView != null) {
            adSelfView.removeViews();
            if (adSelfView.getParent() != null) {
                ((ViewGroup) adSelfView.getParent()).removeView(adSelfView);
            }
        }
        removeAllGarbage();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if (adSelfVideoRecorder != null && adSelfVideoRecorder.getVideoConfig() != null) {
                File file = new File(adSelfVideoRecorder.getVideoConfig().videoFile);
                file.delete();
            }
        }
    }

    /**
     * Recycles every background, view and button bitmap in every layer and drops GIF references.
     * It then clears the layer list, cleans the adapter and nulls the model; backgrounds without
     * an image are skipped.
     */
    private void removeAllGarbage() {
        if (adSelfModel != null) {
            if (adSelfModel.getLayers() != null && adSelfModel.getLayers().getLayers() != null) {
                for (int i = 0; i < adSelfModel.getLayers().getLayers().size(); i++) {
                    for (Background background : adSelfModel.getLayers().getLayers().get(i).getBackgrounds()) {
                        if (background.getImage() == null) {
                            continue;
                        }
                        if (background.getImage().getImage() != null) {
                            background.getImage().getImage().recycle();
                            background.getImage().setImage(null);
                        }
                        if (background.getImage().getGif() != null) {
                            background.getImage().setGif(null);
                        }
                    }
                    for (pl.welravex.adoceanvastlib.model.adself.View view : adSelfModel.getLayers().getLayers().get(i).getSubviews().getViews()) {
                        if (view.getImage() != null && view.getImage().getImage() != null) {
                            view.getImage().getImage().recycle();
                            view.getImage().setImage(null);
                        }
                    }
                    for (Button button : adSelfModel.getLayers().getLayers().get(i).getSubviews().getButtons()) {
                        if (button.getImage().getImage() != null) {
                            button.getImage().getImage().recycle();
                            button.getImage().setImage(null);
                        }
                    }
                }
                adSelfModel.getLayers().getLayers().clear();
                if (layerSlidePagerAdapter != null) {
                    adSelfModel.getLayers().getLayers().clear();
                    layerSlidePagerAdapter.clean();
                    layerSlidePagerAdapter.notifyDataSetChanged();
                    layerSlidePagerAdapter = null;
                }
            }
            adSelfModel = null;
        }
        // Asks the runtime to collect the bitmaps that were just released.
        System.gc();
        Runtime.getRuntime().gc();
    }

    private void pauseAdSelf() {
        // The timer's state is saved before pausing, so onResume can tell whether it was running.
        adSelfTimer.saveAdSelfTimerOldState();
        adSelfTimer.pause();
        if (webViewInterface != null) {
            webViewInterface.pausedAd();
        }
    }

    private void resumeAdSelf() {
        // Resumes unconditionally; onResume is the caller that checks the saved state.
        adSelfTimer.resume();
        if (webViewInterface != null) {
            webViewInterface.resumedAd();
        }
    }

    @Override
    public void onBackButtonClick() {
        // The back button is forwarded to adSelfView as a back key with a null event.
        adSelfView.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    public void onShareButtonClick(Button button) {
        // Sharing pauses the ad, and facebookCallback resumes it on every outcome. The picture
        // result shares its image; the video result shares the recorded file, only on API 18+.
        pauseAdSelf();
        AdSelfStatistics.sendStatistics(button.getStatsUrl());
        if (adSelfView.isTakePictureViewVisible()) {
            nuviControllerListener.onAdShareContent(adSelfView.getAdSelfTakePictureView().getImage(), facebookCallback);
        } else if (adSelfView.isTakeVideoViewVisible()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                nuviControllerListener.onAdShareVideoContent(new File(adSelfVideoRecorder.getVideoConfig().videoFile), facebookCallback);
            }
        }
    }

    @Override
    public void onRedirectButtonClick(Button button) {
        AdSelfStatistics.sendStatistics(button.getStatsUrl());
        // Opens the redirect URL only if some activity can handle ACTION_VIEW; otherwise nothing
        // opens, though statistics were already sent.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(button.getRedirectUrl()));
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * onAdSelfStart is called at the end of a successful createViewLayer, and onAdSelfClose from
     * onAdSelfTimerFinish.
     */
    public interface AdSelfControlsListener {
        void onAdSelfStart();

        void onAdSelfClose();
    }
}
