package com.branorix.listeners;

/**
 * One callback with no arguments, made when the app's task is removed; implementers decide what it does.
 */
public interface RefreshListener {
    void onTaskRemoved();
}
