// Stand-in for com.asha.vrlib.MDVRLibrary (the 360 video renderer, a customised build that is not
// served). It draws nothing: it hands the player a Surface for the video, keeps the view angles that
// touch and drag move, reports modes the device cannot do (no gyroscope) and answers the view calls.
package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class MDVRLibrary {

    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;
    public static final int PROJECTION_MODE_SPHERE = 201;

    /** Degrees turned per pixel of touch drag. */
    private static final float TOUCH_SENSITIVITY = 0.2f;
    /** Longest finger travel, in pixels, that still counts as a click. */
    private static final float CLICK_SLOP = 10f;

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    public interface IGestureListener {
        void onClick(MotionEvent e);
    }

    public interface IDragListener {
        void onDrag(float yaw, float pitch);
    }

    public interface IFpsMeterListener {
        void onFpsMeasure(float fps);
    }

    private final Builder config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MD360Director> directors = new ArrayList<>();
    private int displayMode;
    private int interactiveMode;
    private boolean eyePickEnabled;
    private float yaw;
    private float pitch;
    private float scale;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean resumed;
    private SurfaceTexture surfaceTexture;

    private MDVRLibrary(Builder builder, GLSurfaceView glSurfaceView) {
        this.config = builder;
        this.displayMode = builder.displayMode;
        this.eyePickEnabled = builder.eyePickEnabled;
        setInteractiveMode(builder.interactiveMode);
        createDirectors();
        resetTouch();
        resetPinch();
        if (glSurfaceView == null) {
            throw new IllegalStateException("The 360 renderer needs a GLSurfaceView");
        }
        if (builder.surfaceReadyCallback != null) {
            surfaceTexture = new SurfaceTexture(0);
            Surface surface = new Surface(surfaceTexture);
            mainHandler.post(() -> builder.surfaceReadyCallback.onSurfaceReady(surface));
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    private void setInteractiveMode(int mode) {
        interactiveMode = mode;
        if (mode != INTERACTIVE_MODE_TOUCH && !hasGyroscope(config.activity) && config.notSupportCallback != null) {
            config.notSupportCallback.onNotSupport(mode);
        }
    }

    private void createDirectors() {
        directors.clear();
        int eyes = displayMode == DISPLAY_MODE_GLASS ? 2 : 1;
        for (int i = 0; i < eyes; i++) {
            directors.add(config.directorFactory != null ? config.directorFactory.createDirector(i)
                    : MD360Director.builder().build());
        }
    }

    public void onResume(Context context) {
        resumed = true;
    }

    public void onPause(Context context) {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /** Touch modes turn the view with the finger and report a short tap as a click. */
    public boolean handleTouchEvent(MotionEvent event) {
        if (interactiveMode == INTERACTIVE_MODE_MOTION) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                turn((event.getX() - lastX) * TOUCH_SENSITIVITY, (event.getY() - lastY) * TOUCH_SENSITIVITY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < CLICK_SLOP && Math.abs(event.getY() - downY) < CLICK_SLOP
                        && config.gestureListener != null) {
                    config.gestureListener.onClick(event);
                }
                break;
        }
        return true;
    }

    public void switchInteractiveMode(Activity activity, int mode) {
        setInteractiveMode(mode);
    }

    public void switchDisplayMode(Activity activity, int mode) {
        if (displayMode != mode) {
            displayMode = mode;
            createDirectors();
        }
    }

    public void setEyePickEnable(boolean eyePickEnabled) {
        this.eyePickEnabled = eyePickEnabled;
    }

    public void resetPinch() {
        scale = directors.isEmpty() ? 1f : directors.get(0).getNearScale();
    }

    public void resetTouch() {
        yaw = directors.isEmpty() ? 0 : directors.get(0).getAngleY();
        pitch = directors.isEmpty() ? 0 : directors.get(0).getAngleX();
    }

    public float getYaw() {
        return yaw;
    }

    public void dragScreen(int yaw, int pitch) {
        turn(yaw, pitch);
    }

    private void turn(float dYaw, float dPitch) {
        yaw = ((yaw + dYaw) % 360 + 360) % 360;
        pitch = Math.max(-90, Math.min(90, pitch + dPitch));
        if (config.dragListener != null) {
            config.dragListener.onDrag(yaw, pitch);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private int projectionMode = PROJECTION_MODE_SPHERE;
        private boolean eyePickEnabled;
        private boolean pinchEnabled;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private IGestureListener gestureListener;
        private IDragListener dragListener;
        private IFpsMeterListener fpsListener;
        private MD360DirectorFactory directorFactory;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder eyePickEnabled(boolean eyePickEnabled) {
            this.eyePickEnabled = eyePickEnabled;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            this.notSupportCallback = callback;
            return this;
        }

        public Builder pinchEnabled(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory directorFactory) {
            this.directorFactory = directorFactory;
            return this;
        }

        public Builder gesture(IGestureListener listener) {
            this.gestureListener = listener;
            return this;
        }

        public Builder setDragListener(IDragListener listener) {
            this.dragListener = listener;
            return this;
        }

        public Builder setFpsListener(IFpsMeterListener listener) {
            this.fpsListener = listener;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            return new MDVRLibrary(this, glSurfaceView);
        }
    }
}
