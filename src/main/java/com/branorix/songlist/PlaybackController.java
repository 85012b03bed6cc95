/*
 * Declares, with no behaviour of its own, the operations a package-local controller must offer the
 * song list. These cover lifecycle hooks and tab selection. They include click and long-click
 * handlers for songs, albums, artists and genres, each carrying the Song and its list position.
 * Each of those groups also has play, queue and add-to-playlist actions. The rest handle picked
 * songs, search and scroll-state notifications.
 */
package com.branorix.songlist;

import com.branorix.helpers.Song;
import com.branorix.model.CountHolder;

import java.util.ArrayList;

interface PlaybackController {

    ArrayList<Song> getPickedSongs();

    void confirmDeletePicked();

    void onScrollIdle();

    void onStop();

    void reloadTab();

    void start();

    void onTabSelected(int position);

    void addToQueue(Song song);

    void onAlbumLongClicked(Song song, int position);

    /**
     * Tab changes arrive here with a CountHolder, whereas onTabSelected receives only an int
     * position.
     */
    void onTabChanged(CountHolder playbackListener);

    void onEvent(String key);

    void saveSearchAsPlaylist();

    void onRequestResult(int position);

    void addAlbumToPlaylist(Song song);

    void onGenreLongClicked(Song song, int position);

    void search(String key);

    void onScrollSettling();

    void addGenreToPlaylist(Song song);

    void onArtistLongClicked(Song song, int position);

    int getTabIndex();

    void queueGenre(Song song);

    void onGenreClicked(Song song, int position);

    void onStart();

    void addArtistToPlaylist(Song song);

    void onSongClicked(Song song, int position);

    void queuePicked();

    void playAlbum(Song song);

    void onAlbumClicked(Song song, int position);

    void clearPickedIfAny();

    void playGenre(Song song);

    void onArtistClicked(Song song, int position);

    void queueArtist(Song song);

    void onSongLongClicked(Song song, int position);

    void onPlaylistChanged();

    void queueAlbum(Song song);

    void playArtist(Song song);

    void deleteSongs();

    void onDestroy();

    void onPause();

    void onResume();

    void onScrollDragging();

    void playAll();

    void addPickedToPlaylist();

    void cancelPicked();
}
