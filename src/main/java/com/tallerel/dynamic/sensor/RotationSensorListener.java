/*
 * Wraps the device's rotation-vector sensor and reports how far it has turned. start registers at
 * 60 samples per second; each event becomes a rotation matrix, and the first matrix is kept as the
 * baseline. Every later event passes the angle change from that baseline, not from the previous
 * event, to the callback. stop unregisters and clears the baseline so the next start measures from
 * a fresh one, and the registered flag makes repeated start or stop calls do nothing.
 */
package com.tallerel.dynamic.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.tallerel.dynamic.R;

public final class RotationSensorListener implements SensorEventListener {
    // samples per second
    private final int sampleRate = 60;
    private SensorManager sensorManager;
    private Sensor sensor;
    private float[] lastRotation;
    private boolean registered = false;

    private RotationCallback callback;

    public RotationSensorListener(Context context, RotationCallback callback) {
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without a rotation-vector sensor only a toast is shown; the object is still built.
        if (null == sensor) {

            Toast.makeText(
                    context,
                    context.getText(R.string.toast_sensor_error),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] result = new float[9];
        SensorManager.getRotationMatrixFromVector(result, event.values);
        if (lastRotation == null) {
            lastRotation = result;
        } else {
            float[] lengths = new float[3];
            // getAngleChange fills lengths with the change around the z, x and y axes in radians
            // between the current matrix and the baseline.
            SensorManager.getAngleChange(lengths, result, lastRotation);
            callback.onRotationChanged(lengths);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public void stop() {
        if (!registered) return;
        sensorManager.unregisterListener(this);
        registered = false;
        lastRotation = null;
    }

    public void start() {
        if (registered) return;
        // The delay is in microseconds: 1000000 / 60 gives 16666 after integer division.
        sensorManager.registerListener(this, sensor, 1000000/sampleRate);
        registered = true;
    }

    public interface RotationCallback {
        void onRotationChanged(float[] lengths);
    }
}
