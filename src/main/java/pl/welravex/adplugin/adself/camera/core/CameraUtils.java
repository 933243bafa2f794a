package pl.welravex.adplugin.adself.camera.core;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera helpers.
 */
public class CameraUtils {

    /**
     * Sets the preview size nearest to width x height. Camera sizes are landscape, so the longer
     * side is matched to the longer side. The exact size wins; else the largest size of the
     * nearest aspect ratio that fits; else the camera's preferred size for video.
     */
    public static void choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size best = null;
        if (sizes != null && shortSide > 0) {
            float aspect = (float) longSide / shortSide;
            float bestAspectDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int sizeLong = Math.max(size.width, size.height);
                int sizeShort = Math.min(size.width, size.height);
                if (sizeLong == longSide && sizeShort == shortSide) {
                    best = size;
                    break;
                }
                if (sizeLong > longSide || sizeShort > shortSide || sizeShort == 0) {
                    continue;
                }
                float aspectDiff = Math.abs((float) sizeLong / sizeShort - aspect);
                if (best == null || aspectDiff < bestAspectDiff
                        || (aspectDiff == bestAspectDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestAspectDiff = aspectDiff;
                }
            }
        }
        if (best == null) {
            best = parameters.getPreferredPreviewSizeForVideo();
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
    }
}
