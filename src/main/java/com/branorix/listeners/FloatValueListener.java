package com.branorix.listeners;

/**
 * Gets either three float components or a single amount, each through its own callback.
 */
public interface FloatValueListener {
    void onVector(float vector1, float vector2, float vector3);

    void onAmount(float amount);
}
