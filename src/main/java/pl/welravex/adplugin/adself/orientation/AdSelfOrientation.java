/*
 * Watches the orientation sensor and tells a listener when the device's tilt no longer matches the
 * required "portrait" or "landscape", and again when it matches. init creates and enables the
 * sensor listener, disable stops and drops it, and init may run again afterwards. Callbacks fire
 * only on changes between good and bad, tracked by a flag inside the listener. With any other
 * required string, no reading is ever bad.
 */
package pl.welravex.adplugin.adself.orientation;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class AdSelfOrientation {

    private String orientation;
    private Context activity;
    private OnOrientationChange orientationChange;
    private OrientationEventListener orientationEventListener;

    public AdSelfOrientation(Context activity, String orientation, OnOrientationChange orientationChange) {
        this.activity = activity;
        this.orientation = orientation;
        this.orientationChange = orientationChange;
    }

    public void init() {
        orientationEventListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
            // True after the listener has been told the orientation is bad; it starts false, so a
            // first good reading is silent.
            public boolean showDialogFragment;

            @Override
            public void onOrientationChanged(int orientation) {
                // Readings from 30 to 340 degrees count as turned, and the rest, including -1 when
                // the device lies flat, count as upright. For example, 90 with "portrait" is bad,
                // and 10 with "landscape" is bad.
                if (orientation <= 340 && orientation >= 30) {
                    if (AdSelfOrientation.this.orientation.equals("portrait")) {
                        isBadOrientation();
                    } else {
                        isGoodOrientation();
                    }
                } else {
                    if (AdSelfOrientation.this.orientation.equals("landscape")) {
                        isBadOrientation();
                    } else {
                        isGoodOrientation();
                    }
                }
            }

            private void isGoodOrientation() {
                if (showDialogFragment) {
                    orientationChange.isBadOrientation(false);
                    showDialogFragment = false;
                }
            }

            private void isBadOrientation() {
                if (!showDialogFragment) {
                    showDialogFragment = true;
                    orientationChange.isBadOrientation(true);
                }
            }
        };
        // Where the sensor cannot detect orientation, the listener is never enabled and no
        // callback fires.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    public void disable() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }

    public interface OnOrientationChange {
        void isBadOrientation(boolean showDialogFragment);
    }
}
