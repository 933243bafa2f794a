/*
 * Averages how hard the device is being moved, in multiples of Earth gravity. Once registered,
 * each accelerometer event adds the magnitude of its three-axis vector to a running sum while
 * detection is on. getGForceAverageValue() returns the mean since the last read and resets the
 * sum, with 1.0 as the floor. A device lying still reads about 1.0 because gravity alone is
 * measured.
 */
package pl.welravex.adplugin.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to accelerometer events from all 3 axes and averages the measured g-force.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Lower bound of the reported average g-force
     */
    private static final double GFORCE_MINIMUM = 1.0d;

    /**
     * Reference to sensor manager
     */
    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;

    /**
     * Sum of the g-force values measured since the last read
     */
    private double gForce;

    /**
     * Number of samples added to gForce since the last read; it is the divisor for the average.
     */
    private int measureCount;
    /**
     * Events that arrive while this is false are ignored, even if the listener is still
     * registered.
     */
    private boolean detectionStarted;


    public ShakeDetector(SensorManager sensorManager, Sensor defaultSensor) {
        gForce = 0;
        measureCount = 0;
        detectionStarted = false;
        mSensorManager = sensorManager;
        mAccelerometer = defaultSensor;
    }

    /**
     * The flag is set even when no SensorManager was given; in that case no events arrive and
     * reads return 1.0.
     */
    public void registerShakeSensor() {
        detectionStarted = true;
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterShakeSensor() {
        detectionStarted = false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Example: samples of 1.0, 1.5 and 2.0 return 1.5. An empty window, or an average below 1.0,
     * returns 1.0. Each call starts a new window.
     */
    public double getGForceAverageValue() {
        double temp = GFORCE_MINIMUM;
        if (measureCount > 0) {
            temp = gForce / measureCount;
            if (temp < GFORCE_MINIMUM) {
                temp = GFORCE_MINIMUM;
            }
        }
        gForce = 0;
        measureCount = 0;
        return temp;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (detectionStarted) {

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Example: resting flat gives (0, 0, 9.81) m/s², which is (0, 0, 1) g with a magnitude
            // of 1.0.
            float ax = x / SensorManager.GRAVITY_EARTH;
            float ay = y / SensorManager.GRAVITY_EARTH;
            float az = z / SensorManager.GRAVITY_EARTH;

            gForce += Math.sqrt(ax * ax + ay * ay + az * az);
            measureCount++;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignored
    }
}
