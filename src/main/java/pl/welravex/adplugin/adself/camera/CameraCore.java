/*
 * Opens the first front-facing camera, keeps its latest preview frame, and turns that frame into a
 * mirrored, rotated bitmap scaled to a view. createCamera must run before the other camera
 * methods; it sets a preview callback that overwrites data on each frame, and getBitmapPhoto reads
 * that buffer. Screen-size helpers feed preview size selection and callers, and releaseCamera ends
 * the session so a later createCamera can open the camera again.
 */
package pl.welravex.adplugin.adself.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import pl.welravex.adplugin.adself.camera.core.CameraUtils;
import pl.welravex.adplugin.adself.scale.Size;

public class CameraCore {
    private static final int QUALITY = 100;

    private static final int LEFT = 0;
    private static final int TOP = 0;
    private static final int X = 0, Y = 0;
    /**
     * Scale factors for the mirror step: x kept, y flipped.
     */
    private static final int SX = 1, SY = -1;
    private static final int DEGREES = 270;
    private static final int OFFSET = 0;
    /**
     * Camera id chosen by createCamera; it stays 0 until then, so getCameraOrientationDegree would
     * query camera 0.
     */
    private int frontFacingCamera;
    @Nullable
    private String cameraOrientation;
    private Camera camera;
    private static final int FACING_CAMERA_NOT_FOUND = -1;
    /**
     * Latest raw preview frame in the camera's preview format; null until the first frame arrives.
     */
    private byte[] data;
    private Activity activity;

    public CameraCore(Activity activity) {
        this.activity = activity;
    }

    public void createCamera() throws RuntimeException {
        // Without the camera feature or a front camera, nothing is opened and camera stays null.
        if(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            frontFacingCamera = CameraCore.findFrontFacingCamera();
            if(frontFacingCamera >=0) {
                camera = Camera.open(frontFacingCamera);
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        CameraCore.this.data = data;
                    }
                });
                /**
                 * Rotate preview for portrait orientation
                 */
                if (cameraOrientation != null && cameraOrientation.equals("portrait")) {
                    camera.setDisplayOrientation(90);
                }
                Camera.Parameters parameters = camera.getParameters();
                Size realSize = getRealScreenSize();
                CameraUtils.choosePreviewSize(parameters, realSize.getWidth(), realSize.getHeight());
                parameters.setRecordingHint(true);
                camera.setParameters(parameters);
                camera.startPreview();
            }
        }
    }

    /**
     * Needs an open camera and at least one delivered frame, since it encodes data. The frame goes
     * through JPEG at quality 100 to get a decodable Bitmap, then one matrix mirrors, rotates and
     * scales it. Example: a 640x480 preview with a 1080 by 1920 view scales x by 1080/640 = 1.6875
     * and y by 1920/480 = 4.
     */
    public Bitmap getBitmapPhoto(int viewHeight, int viewWidth) {
        Camera.Parameters parameters = camera.getParameters();
        int width = parameters.getPreviewSize().width;
        int height = parameters.getPreviewSize().height;
        YuvImage yuv = new YuvImage(data, parameters.getPreviewFormat(), width, height, null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(LEFT, TOP, width, height), QUALITY, out);

        byte[] bytes = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, OFFSET, bytes.length);
        Matrix matrix = new Matrix();
        /**
         * Mirror and rotate front camera image
         */
        matrix.preScale(SX, SY);
        // postRotate applies after the flip, so the mirrored image is then turned by 270 degrees.
        matrix.postRotate(DEGREES);
        /**
         * Resize bitmap to view size
         */
        matrix.postScale((float) viewWidth / width, (float) viewHeight / height);
        return Bitmap.createBitmap(bitmap, X, Y, width, height, matrix, true);
    }

    public Camera getCamera() {
        return camera;
    }

    @Nullable
    public String getCameraOrientation() {
        return cameraOrientation;
    }

    public void setCameraOrientation(@Nullable String cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    /**
     * Returns the orientation in degrees reported for the chosen camera id, not the current
     * display rotation.
     */
    public int getCameraOrientationDegree() {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(frontFacingCamera, camInfo);
        return camInfo.orientation;
    }

    /**
     * Returns the id of the first front-facing camera in index order, or -1 when none exists.
     */
    static int findFrontFacingCamera() {
        int cameraId = FACING_CAMERA_NOT_FOUND;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    public static boolean hasFrontFacingCamera () {
        return findFrontFacingCamera() != FACING_CAMERA_NOT_FOUND;
    }

    /**
     * On API 17 and above the real size includes system decoration areas; older versions fall back
     * to getPhoneSize. Both place the y value first in Size.
     */
    private Size getRealScreenSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Size result ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realScreen = new Point();
            display.getRealSize(realScreen);
            result = new Size(realScreen.y, realScreen.x);
        } else {
            result = getPhoneSize();
        }
        return result;
    }

    /**
     * The preview callback is cleared before stopping so no further frames are delivered to data;
     * nulling camera makes repeated calls no-ops.
     */
    public void releaseCamera() {
        if(camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @NonNull
    public Size getPhoneSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        display.getSize(realSize);
        return new Size(realSize.y, realSize.x);
    }

    /**
     * Values are ordered by orientation so the result matches whichever way the device is held: in
     * portrait the first value is y, in landscape it is x. Example: 1080x1920 in portrait and
     * 1920x1080 in landscape both give 1920 first and 1080 second.
     */
    public Size getScreenSize() {
        int width, height;
        int orientation = activity.getResources().getConfiguration().orientation;
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            } else {
                display.getSize(size);
                width = size.x;
                height = size.y;
            }
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        return new Size(getHeight(width,height,orientation), getWidth(width,height,orientation));
    }

    private int getHeight(int width, int height, int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT ? height : width;
    }

    private int getWidth(int width, int height, int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT ? width : height;
    }

}
