package com.branorix.listeners;

import com.branorix.model.MediaInfo;

/**
 * Holds a MediaInfo given through setSongListener; reset takes no arguments.
 */
public interface SongListenerHolder {
    void setSongListener(MediaInfo listener);
    void reset();
}
