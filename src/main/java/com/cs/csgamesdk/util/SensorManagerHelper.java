/*
 * Watches the accelerometer for a shake and runs a callback once when one happens. One shared
 * instance holds the SensorManager from the application context. start() stores the callback,
 * drops any earlier registration and registers at game rate. stop() unregisters and clears the
 * callback.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens for a shake while the float ball is switched off; a shake brings it back. stop() ends it.
 */
public class SensorManagerHelper implements SensorEventListener {
    /** How far past gravity (m/s²) the acceleration must go to count as a shake. */
    private static final float SHAKE_THRESHOLD = 12f;
    private static SensorManagerHelper instance;
    private final SensorManager sensorManager;
    private Runnable onShake;

    private SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SensorManagerHelper(context);
        }
        return instance;
    }

    public void start(Runnable onShake) {
        this.onShake = onShake;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Unregistering first keeps a repeated start() from adding a second registration; on a
        // device with no accelerometer, the callback is stored but never fires.
        sensorManager.unregisterListener(this);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.sensorManager.unregisterListener(instance);
            instance.onShake = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The acceleration's magnitude minus gravity: a reading of (0, 0, 22) gives 22 − 9.81 ≈
        // 12.19, just over the threshold.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (force > SHAKE_THRESHOLD && onShake != null) {
            // The callback is copied before stop() clears the field, so it still runs, and it
            // fires at most once per start().
            Runnable shake = onShake;
            stop();
            shake.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
