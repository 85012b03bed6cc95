package com.branorix.listeners;

import com.branorix.helpers.Song;

/**
 * Positions are plain ints with no range declared here, so implementers
 * define which values are valid.
 */
public interface SongEditor {
    void showGenreOptions(Song song);
    void showSongOptions(Song song, int position);
    void onArtistLongClicked(int position);
    void showAlbumOptions(Song song);
    void removeSong(Song song);
    void toggleSongSelection(int position);
    void onSongClicked(int position);
    void onAlbumLongClicked(int position);
    void onArtistClicked(int position);
    void onGenreLongClicked(int position);
    void onAlbumClicked(int position);
    void onGenreClicked(int position);
}
