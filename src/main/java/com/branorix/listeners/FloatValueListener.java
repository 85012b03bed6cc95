package com.branorix.listeners;

/**
 * Gets each accelerometer reading and each shake that the ShakeDetector finds, through its own callback.
 */
public interface FloatValueListener {
    void onAccelerationChanged(float x, float y, float z);

    void onShake(float force);
}
