/*
 * Plays the recorded video from the configured file in a loop on a TextureView and lays the ad's
 * buttons over it. After init stores the button list, the listener and the config, createView
 * hooks up the TextureView and adds the buttons whose placement is "preview" or "both". Playback
 * starts when the texture surface becomes available, and a stop is requested when that surface is
 * destroyed. A MoviePlayer.PlayTask does the decoding and calls playbackStopped when it ends.
 * mShowStopLabel and mPlayTask together record whether a movie is running.
 */
package pl.welravex.adplugin.adself;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.welravex.adoceanvastlib.model.adself.Button;
import pl.welravex.adplugin.adself.camera.AdSelfVideoRecorder;
import pl.welravex.adplugin.adself.camera.core.EglCore;
import pl.welravex.adplugin.adself.camera.core.MoviePlayer;
import pl.welravex.adplugin.adself.camera.core.SpeedControlCallback;
import pl.welravex.adplugin.adself.camera.core.WindowSurface;
import pl.welravex.nuviplayer.R;

import timber.log.Timber;

public class AdSelfTakeVideoView extends RelativeLayout implements AdapterView.OnItemSelectedListener,
        SurfaceHolder.Callback, MoviePlayer.PlayerFeedback, TextureView.SurfaceTextureListener {
    public static String TAG = "adself_video_fragment";

    /**
     * Non-null from the start of playback until playbackStopped clears it, which keeps
     * clickPlayStop from starting a second task.
     */
    private MoviePlayer.PlayTask mPlayTask;
    /**
     * True while a movie is playing or stopping; clickPlayStop reads it to choose between stopping
     * and starting.
     */
    private boolean mShowStopLabel;

    private boolean mSurfaceHolderReady = false;
    private boolean mSurfaceTextureReady = false;
    private AdSelfVideoRecorder.CameraVideoCoreConfig cameraVideoCoreConfig;
    private RelativeLayout buttonsContainer;
    private List<Button> buttonList;

    private TextureView textureView;
    private SurfaceView mSurfaceView;

    private String[] mMovieFiles;
    private int mSelectedMovie;
    private AdSelfView.OnClickButtonListener onClickButtonListener;

    public AdSelfTakeVideoView(Context context) {
        this(context, null);
    }

    public AdSelfTakeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdSelfTakeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.core_adself_video_view, this, true);
        // setOnClickListener makes the view clickable even with a null listener, so taps on empty
        // areas are consumed here instead of reaching views beneath.
        rootView.setOnClickListener(null);
    }

    /**
     * Must be called before the view is shown; a null bList throws in createView's loop.
     */
    public void init(List<Button> bList, AdSelfView.OnClickButtonListener onClickButtonListener,
                     AdSelfVideoRecorder.CameraVideoCoreConfig cameraVideoCoreConfig) {
        this.buttonList = bList;
        this.onClickButtonListener = onClickButtonListener;
        this.cameraVideoCoreConfig = cameraVideoCoreConfig;

        createView(this);
    }

    private void createView(View rootView) {
        buttonsContainer = (RelativeLayout) rootView.findViewById(R.id.core_video_view_buttons_container);
        textureView = rootView.findViewById(R.id.core_movie_texture_view);
        // Registering this listener is what starts playback, through onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this);

        for (Button button : buttonList) {
            // The literal is compared on the constant side, so a button with a null placement is
            // skipped rather than failing.
            if ("preview".equals(button.getPlacement()) ||
                    "both".equals(button.getPlacement())) {
                AdSelfView.addButtonToView(getContext(), button, onClickButtonListener, buttonsContainer);
            }
        }
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        mSurfaceTextureReady = true;
        // Starts only when nothing is playing, since clickPlayStop would otherwise stop the
        // running movie.
        if (!mShowStopLabel) {
            clickPlayStop();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mSurfaceTextureReady = false;
        // Only a stop request; the task clears the state later through playbackStopped. Returning
        // true lets the TextureView release the SurfaceTexture itself.
        stopPlayback();

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolderReady = true;
        // Unlike the texture callback, this toggles unconditionally, so a movie that is already
        // playing gets a stop request.
        clickPlayStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Timber.tag(TAG).d("surfaceChanged fmt=" + format + " size=" + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.tag(TAG).d("Surface destroyed");

        // Paints the surface black so the last frame does not stay visible.
        clearSurface(holder.getSurface());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSelectedMovie = ((Spinner) parent).getSelectedItemPosition();

        Timber.tag(TAG).d("onItemSelected: " + mSelectedMovie + " '" +
                mMovieFiles[mSelectedMovie] + "'");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * When nothing is playing, this wraps the TextureView's SurfaceTexture in a Surface, opens a
     * MoviePlayer on cameraVideoCoreConfig.videoFile and runs a looping PlayTask. It needs the
     * SurfaceTexture to exist already, so it belongs after onSurfaceTextureAvailable.
     */
    public void clickPlayStop() {
        if (mShowStopLabel) {
            Timber.tag(TAG).d("stopping movie");
            stopPlayback();
            // Don't update the controls here -- let the task thread do it after the movie has
            // actually stopped.
        } else {
            if (mPlayTask != null) {
                Timber.tag(TAG).w("movie already playing");
                return;
            }

            Timber.tag(TAG).d("starting movie");

            SpeedControlCallback speedControl = new SpeedControlCallback();
            SurfaceTexture st = textureView.getSurfaceTexture();
            Surface surface = new Surface(st);
            MoviePlayer player = null;
            try {
                player = new MoviePlayer(
                        new File(cameraVideoCoreConfig.videoFile), surface, speedControl);
            } catch (IOException ioe) {
                Timber.tag(TAG).e(ioe, "Unable to play movie");

                // No player took the Surface, so it is released here; the state fields are
                // untouched, which lets a later call retry.
                surface.release();
                return;
            }

            mPlayTask = new MoviePlayer.PlayTask(player, this);
            mPlayTask.setLoopMode(true);
            // Marked as playing before the task is started, so the state is already set when the
            // task can report back.
            mShowStopLabel = true;
            mPlayTask.execute();
        }
    }

    /**
     * Stops the video playback if it's currently running.
     */
    private void stopPlayback() {
        if (mPlayTask != null) {
            mPlayTask.requestStop();
        }
    }

    /**
     * Implement PlayerFeedback.
     */
    @Override
    public void playbackStopped() {
        Timber.tag(TAG).d("playback stopped");
        // Clearing both fields lets clickPlayStop start a new task.
        mShowStopLabel = false;

        mPlayTask = null;
    }


    /**
     * Clears the given surface with GL, filling it with black.
     */
    @TargetApi(18)
    private void clearSurface(Surface surface) {
        // A short-lived EGL context and window surface are used for one clear-and-swap and then
        // released; releaseSurface=false leaves the Surface itself to its holder.
        EglCore eglCore = new EglCore();

        WindowSurface windowSurface = new WindowSurface(eglCore, surface, /*releaseSurface=*/false);
        windowSurface.makeCurrent();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        windowSurface.swapBuffers();

        windowSurface.release();
        eglCore.release();
    }


}
