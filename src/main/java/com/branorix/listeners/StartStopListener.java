/*
 * Two callbacks with no arguments; implementers decide when each one fires.
 */
package com.branorix.listeners;

public interface StartStopListener {
    void onStart();

    void onStop();
}
