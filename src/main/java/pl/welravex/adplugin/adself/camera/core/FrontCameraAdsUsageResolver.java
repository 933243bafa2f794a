package pl.welravex.adplugin.adself.camera.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether a camera ad can use the front camera: the fcam value of the ad request.
 */
public class FrontCameraAdsUsageResolver {
    private static final String YES = "yes";
    private static final String NO = "no";

    private final Activity activity;

    public FrontCameraAdsUsageResolver(Activity activity) {
        this.activity = activity;
    }

    /**
     * "yes" when the device has a front camera and the app may use it, else "no".
     */
    public String isCameraPermissionAllowed() {
        if (activity == null || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            return NO;
        }
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ? YES : NO;
    }
}
