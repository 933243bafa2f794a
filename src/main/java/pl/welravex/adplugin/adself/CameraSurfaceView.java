/*
 * Shows the camera preview. When the surface is created it makes sure CameraCore has a camera,
 * points the preview at this view's holder, starts it and resumes the controller. When the surface
 * is destroyed it pauses the controller and releases the camera. Errors while starting go to the
 * error listener instead of being thrown.
 */
package pl.welravex.adplugin.adself;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import pl.welravex.adplugin.adself.camera.CameraCore;

public class CameraSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
    private final Context context;
    private final SurfaceHolder surfaceHolder;
    private final CameraCore cameraCore;
    private ViewController viewController;
    private AdSelfErrorListener adSelfErrorListener;

    public CameraSurfaceView(final Context context, final CameraCore cameraCore, final ViewController viewController, final AdSelfErrorListener adSelfErrorListener) {
        super(context);
        this.context = context;
        this.cameraCore = cameraCore;
        this.viewController = viewController;
        this.adSelfErrorListener = adSelfErrorListener;
        surfaceHolder = getHolder();
        // Ties the camera's lifetime to this surface through the callbacks below.
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where to draw.
        try {
            // The camera is created lazily, so one released in surfaceDestroyed is opened again
            // when the surface returns.
            if (cameraCore.getCamera() == null) {
                cameraCore.createCamera();
            }
            cameraCore.getCamera().setPreviewDisplay(holder);
            cameraCore.getCamera().startPreview();
            viewController.onResume();
        } catch (final Exception e) {
            // Any exception from creating the camera or starting the preview ends here, and
            // viewController.onResume is then skipped.
            adSelfErrorListener.onAdselfError(e);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        viewController.onPause();
        cameraCore.releaseCamera();
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
    }


    public interface ViewController {
        void onResume();

        void onPause();
    }
}
