/*
 * GL surface view that releases the shared camera whenever its drawing surface is destroyed, after
 * the base class has handled the destruction itself.
 */
package pl.welravex.adplugin.adself.camera.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import pl.welravex.adplugin.adself.camera.CameraCore;

public class AdSelfGLSurfaceView extends GLSurfaceView {

    private CameraCore cameraCore;

    public AdSelfGLSurfaceView(Context context, CameraCore cameraCore) {
        super(context);
        this.cameraCore = cameraCore;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        cameraCore.releaseCamera();
    }
}
