/*
 * Wires a camera preview into an OpenGL ES 2.0 surface and a texture movie encoder so frames can
 * be drawn with an optional scene and recorded. init builds the encoder and renderer and
 * configures the view; the renderer reports its SurfaceTexture through videoHandler, which routes
 * the camera preview into it, and each new frame triggers a render request. Recording start and
 * stop, like the preview size, are queued onto the GL thread. init must run before start or stop,
 * since it creates the renderer they use.
 */
package pl.welravex.adplugin.adself.camera;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;

import pl.welravex.adplugin.adself.AdSelfErrorListener;
import pl.welravex.adplugin.adself.camera.core.CameraSurfaceRenderer;
import pl.welravex.adplugin.adself.camera.core.TextureMovieEncoder;
import pl.welravex.adplugin.adself.camera.core.VideoScene;
import pl.welravex.adplugin.adself.scale.Size;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AdSelfVideoRecorder {


    private GLSurfaceView cameraSurfaceView;
    private CameraSurfaceRenderer cameraSurfaceRenderer;
    private CameraSurfaceRenderer.VideoRecorderInterface videoRecorderInterface;
    private Camera camera;
    private CameraVideoCoreConfig videoConfig;
    private VideoScene videoScene;
    private AdSelfErrorListener adSelfErrorListener;

    public AdSelfVideoRecorder(GLSurfaceView cameraSurfaceView, Camera camera, CameraSurfaceRenderer.VideoRecorderInterface videoRecorderInterface, CameraVideoCoreConfig videoConfig, AdSelfErrorListener adSelfErrorListener) {
        this.cameraSurfaceView = cameraSurfaceView;
        this.camera = camera;
        this.videoRecorderInterface = videoRecorderInterface;
        this.videoConfig = videoConfig;
        this.adSelfErrorListener = adSelfErrorListener;
    }

    public void init() {
        // The anonymous listener fields are initialised at construction, so they are already
        // non-null here even though they are declared further down.
        TextureMovieEncoder stm = new TextureMovieEncoder(videoRecorderInterface, videoDrawListener);

        cameraSurfaceRenderer = new CameraSurfaceRenderer(videoRecorderInterface, videoHandler, stm, videoConfig, adSelfErrorListener);

        /**
         * Init cameraSurfaceView
         */
        cameraSurfaceView.setEGLContextClientVersion(2);     // select GLES 2.0
        cameraSurfaceView.setRenderer(cameraSurfaceRenderer);
        // Frames are drawn only when requestRender is called, which onFrameAvailableListener does
        // once per camera frame.
        cameraSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        cameraSurfaceView.onResume();
        cameraSurfaceView.queueEvent(new Runnable() {
            @Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void run() {
                // pass the camera preview size to the renderer on the GL thread
                cameraSurfaceRenderer.setCameraPreviewSize(videoConfig.cameraVideoSize.getWidth(), videoConfig.cameraVideoSize.getHeight());
            }
        });

    }

    /**
     * Handed to the renderer, which reports its SurfaceTexture here; the preview cannot start
     * earlier because it has no target until then.
     */
    private CameraSurfaceRenderer.VideoHandler videoHandler = new CameraSurfaceRenderer.VideoHandler() {

        @Override
        public void onSurfaceTextureCreated(SurfaceTexture texture) {
            texture.setOnFrameAvailableListener(onFrameAvailableListener);
            try {
                // If attaching the texture fails, the exception is only printed and startPreview
                // still runs.
                camera.setPreviewTexture(texture);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            camera.startPreview();
        }
    };

    /**
     * The scene is null until setScene is called, in which case both callbacks draw nothing.
     */
    private TextureMovieEncoder.VideoDrawListener videoDrawListener = new TextureMovieEncoder.VideoDrawListener() {
        @Override
        public void initShapes() {
            if(videoScene != null) {
                videoScene.init();
            }
        }

        @Override
        public void drawShapes() {
            if(videoScene != null) {
                videoScene.draw();
            }
        }

    };

    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            cameraSurfaceView.requestRender();
        }
    };

    public CameraVideoCoreConfig getVideoConfig() {
        return videoConfig;
    }


    public void start() {
        changeRecording(true);
    }

    public void stop() {
        changeRecording(false);
    }

    public void setScene(VideoScene videoScene) {
        this.videoScene = videoScene;
    }

    /**
     * Queued onto the GL thread, the same thread that draws frames, so the state change never runs
     * concurrently with drawing.
     */
    private void changeRecording(final boolean state) {
        cameraSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                cameraSurfaceRenderer.changeRecordingState(state);
            }
        });
    }


    /**
     * Immutable settings: output file path, encoded video size, and camera preview size, the last
     * passed to the renderer as the preview dimensions.
     */
    public static class CameraVideoCoreConfig{
        @NonNull
        public final String videoFile;
        @NonNull
        public final Size videoSize;
        @NonNull
        public final Size cameraVideoSize;

        public CameraVideoCoreConfig(@NonNull String videoFile, @NonNull Size videoSize, @NonNull Size cameraVideoSize) {
            this.videoFile = videoFile;
            this.videoSize = videoSize;
            this.cameraVideoSize = cameraVideoSize;
        }
    }



}
