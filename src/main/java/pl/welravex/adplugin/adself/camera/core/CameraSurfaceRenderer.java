package pl.welravex.adplugin.adself.camera.core;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import pl.welravex.adplugin.adself.AdSelfErrorListener;
import pl.welravex.adplugin.adself.camera.AdSelfVideoRecorder;

/**
 * Draws the camera's frames on the GLSurfaceView and hands each one to the encoder while
 * recording is on. All methods run on the GL thread.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CameraSurfaceRenderer implements GLSurfaceView.Renderer {
    private final VideoRecorderInterface videoRecorderInterface;
    private final VideoHandler videoHandler;
    private final TextureMovieEncoder videoEncoder;
    private final AdSelfVideoRecorder.CameraVideoCoreConfig videoConfig;
    private final AdSelfErrorListener adSelfErrorListener;

    private TextureDrawer drawer;
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private final float[] textureMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private int surfaceWidth;
    private int surfaceHeight;
    private int cameraPreviewWidth;
    private int cameraPreviewHeight;
    private boolean recordingEnabled;
    private boolean recordingOn;

    public CameraSurfaceRenderer(VideoRecorderInterface videoRecorderInterface, VideoHandler videoHandler,
                                 TextureMovieEncoder videoEncoder, AdSelfVideoRecorder.CameraVideoCoreConfig videoConfig,
                                 AdSelfErrorListener adSelfErrorListener) {
        this.videoRecorderInterface = videoRecorderInterface;
        this.videoHandler = videoHandler;
        this.videoEncoder = videoEncoder;
        this.videoConfig = videoConfig;
        this.adSelfErrorListener = adSelfErrorListener;
    }

    /**
     * The size of the picture the camera sends, used to fill the view without stretching it.
     */
    public void setCameraPreviewSize(int width, int height) {
        cameraPreviewWidth = width;
        cameraPreviewHeight = height;
    }

    /**
     * Recording starts or stops with the next frame drawn.
     */
    public void changeRecordingState(boolean isRecording) {
        recordingEnabled = isRecording;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        try {
            recordingOn = videoEncoder.isRecording();
            drawer = new TextureDrawer(true);
            textureId = drawer.createTexture();
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            surfaceTexture = new SurfaceTexture(textureId);
            videoHandler.onSurfaceTextureCreated(surfaceTexture);
        } catch (RuntimeException e) {
            adSelfErrorListener.onAdselfError(e);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        if (surfaceTexture == null) {
            return;
        }
        try {
            surfaceTexture.updateTexImage();
            if (recordingEnabled && !recordingOn) {
                videoEncoder.startRecording(new TextureMovieEncoder.EncoderConfig(new File(videoConfig.videoFile),
                        videoConfig.videoSize.getWidth(), videoConfig.videoSize.getHeight(), EGL14.eglGetCurrentContext()));
                recordingOn = true;
            } else if (!recordingEnabled && recordingOn) {
                videoEncoder.stopRecording();
                recordingOn = false;
            }
            videoEncoder.setTextureId(textureId);
            videoEncoder.frameAvailable(surfaceTexture);

            surfaceTexture.getTransformMatrix(textureMatrix);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            fillViewMatrix(mvpMatrix, cameraPreviewWidth, cameraPreviewHeight, surfaceWidth, surfaceHeight);
            drawer.draw(textureId, mvpMatrix, textureMatrix);
        } catch (RuntimeException e) {
            adSelfErrorListener.onAdselfError(e);
        }
    }

    /**
     * Maps the unit square on the view so the preview covers it, cut evenly on the longer side;
     * without sizes it just fills the view.
     */
    static void fillViewMatrix(float[] matrix, int previewWidth, int previewHeight, int viewWidth, int viewHeight) {
        Matrix.orthoM(matrix, 0, 0f, 1f, 0f, 1f, -1f, 1f);
        if (previewWidth <= 0 || previewHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float previewAspect = (float) previewWidth / previewHeight;
        float viewAspect = (float) viewWidth / viewHeight;
        float scaleX = previewAspect > viewAspect ? previewAspect / viewAspect : 1f;
        float scaleY = previewAspect > viewAspect ? 1f : viewAspect / previewAspect;
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
        Matrix.scaleM(matrix, 0, scaleX, scaleY, 1f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
    }

    public interface VideoRecorderInterface {
        void onVideoRecordEnded();

        void onVideoRecordStart();
    }

    public interface VideoHandler {
        void onSurfaceTextureCreated(SurfaceTexture texture);
    }
}
