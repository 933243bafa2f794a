package pl.welravex.adplugin.adself.camera.core;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Build;
import android.view.Surface;

/**
 * An EGL window surface over an android.view.Surface, drawn through the given EglCore.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WindowSurface {
    private final EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;
    private final boolean releaseSurface;

    /**
     * With releaseSurface the Surface is released together with this one.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    void setPresentationTime(long nanoseconds) {
        eglCore.setPresentationTime(eglSurface, nanoseconds);
    }

    public void release() {
        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
        }
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null && releaseSurface) {
            surface.release();
        }
        surface = null;
    }
}
