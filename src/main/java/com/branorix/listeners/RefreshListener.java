package com.branorix.listeners;

/**
 * One callback with no arguments; implementers decide what a refresh reloads.
 */
public interface RefreshListener {
    void refresh();
}
