package com.branorix.listeners;

import com.branorix.helpers.Song;

/**
 * Positions, ids, modes and orders are plain ints with no range declared here, so implementers
 * define which values are valid.
 */
public interface SongEditor {
    void containsSong(Song song);
    void addSongAt(Song song, int position);
    void removeSongAt(int position);
    void playSong(Song song);
    void removeSong(Song song);
    void playSongAt(int id);
    void selectSong(int id);
    void setSortOrder(int order);
    void setShuffleMode(int mode);
    void setRepeatMode(int mode);
    void setSongRating(int mode);
    void setSongPosition(int id);
}
