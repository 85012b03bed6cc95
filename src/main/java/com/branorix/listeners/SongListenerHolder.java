package com.branorix.listeners;

import com.branorix.model.MediaInfo;

/**
 * Gets the chosen playlist as a MediaInfo through onPlaylistChosen; reset takes no arguments.
 */
public interface SongListenerHolder {
    void onPlaylistChosen(MediaInfo playlist);
    void reset();
}
