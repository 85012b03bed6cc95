/*
 * Detects phone shakes from accelerometer readings and reports them, along with every raw reading,
 * to one FloatValueListener. All state is static. isSensorAvailable must run before
 * startListening, because it stores the context that startListening uses to reach the sensor
 * service. One SensorEventListener instance keeps the previous reading and timestamps between
 * events, and keeps them across stop and restart.
 */
package com.branorix.helpers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.branorix.listeners.FloatValueListener;

import java.util.List;

public class ShakeDetector {

    private static Sensor accelerometer;
    private static SensorManager sensorManager;
    private static boolean isListening;
    /**
     * Null until isSensorAvailable first runs; after that the cached answer is returned even for a
     * different context.
     */
    private static Boolean sensorAvailable;
    private static Context appContext;

    private static FloatValueListener callback;
    /**
     * Minimum change in the summed axis values, in m/s², for an event to count as a shake.
     */
    private static float shakeThreshold = 25f;
    /**
     * Minimum gap in milliseconds between reported shakes.
     */
    private static int shakeIntervalMs = 200;

    public static boolean isListening() {
        return isListening;
    }

    public static void stopListening() {
        isListening = false;
        try {
            if (sensorManager != null && listener != null) {
                sensorManager.unregisterListener(listener);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isSensorAvailable(final Context context) {
        appContext = context;
        if (sensorAvailable == null) {
            if (appContext != null) {
                sensorManager =
                        (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                // Any accelerometer counts; the list is not inspected further.
                sensorAvailable = sensors.size() > 0;
            } else {
                sensorAvailable = false;
            }
        }

        return sensorAvailable;
    }

    public static void startListening(final FloatValueListener callback) {
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0) {
            // Uses the first accelerometer in the list.
            accelerometer = sensors.get(0);
            // isListening holds whether registration succeeded; the callback is stored only when a
            // sensor was found.
            isListening = sensorManager.registerListener(
                    listener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            ShakeDetector.callback = callback;
        }
    }

    private static SensorEventListener listener = new SensorEventListener() {
        private long lastTimestamp = 0;
        private long timeDelta = 0;

        private long lastUpdateTime = 0;
        private long lastShakeTime = 0;

        private float currentX = 0, currentY = 0, currentZ = 0;
        private float previousX = 0, previousY = 0, previousZ = 0;
        private float accelerationDelta = 0f;

        @Override
        public void onSensorChanged(final SensorEvent event) {
            lastTimestamp = event.timestamp;
            currentX = event.values[0];
            currentY = event.values[1];
            currentZ = event.values[2];

            // A shake is detected from the magnitude of the difference between the
            // summed X, Y and Z values of two consecutive events.
            if (lastUpdateTime == 0) {
                // The first event only records a baseline; no shake can be reported from it.
                lastUpdateTime = lastTimestamp;
                lastShakeTime = lastTimestamp;
                previousX = currentX;
                previousY = currentY;
                previousZ = currentZ;
            } else {
                // Timestamps are in nanoseconds; an event with no time advance is skipped and
                // leaves the baseline unchanged.
                timeDelta = lastTimestamp - lastUpdateTime;

                if (timeDelta > 0) {
                    // Example: previous values 0, 9.8, 0 and current values 12, 20, 3 give |35 -
                    // 9.8| = 25.2, just above the threshold of 25.
                    accelerationDelta =
                            Math.abs(currentX + currentY + currentZ - previousX - previousY - previousZ);

                    if (Float.compare(accelerationDelta, shakeThreshold) > 0) {
                        // after finding the shake, we check the time interval since the last shake
                        if ((lastTimestamp - lastShakeTime) / 1000000 >= shakeIntervalMs) {
                            callback.onShake(accelerationDelta);
                        }

                        // Updated on every over-threshold event, even a suppressed one, so
                        // continuous shaking reports only after a quiet gap of shakeIntervalMs.
                        lastShakeTime = lastTimestamp;
                    }

                    previousX = currentX;
                    previousY = currentY;
                    previousZ = currentZ;

                    lastUpdateTime = lastTimestamp;
                }
            }

            // Called for every event, including the baseline event and events whose shake was not
            // reported.
            callback.onAccelerationChanged(currentX, currentY, currentZ);
        }

        @Override
        public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        }
    };
}
