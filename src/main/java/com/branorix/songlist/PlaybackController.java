package com.branorix.songlist;

import com.branorix.helpers.Song;
import com.branorix.model.CountHolder;

import java.util.ArrayList;

/**
 * Contract for queue, playlist and playback control. Several operations take a Song together with
 * a position. That position is an index chosen by the caller into the list being changed.
 */
interface PlaybackController {

    ArrayList<Song> getQueue();

    void reverseQueue();

    void enableLooping();

    void onStop();

    void fastForward();

    void shuffleAll();

    void onTabSelected(int position);

    void addToQueue(Song song);

    void onAlbumLongClicked(Song song, int position);

    void onTabChanged(CountHolder playbackListener);

    void onEvent(String key);

    void repeatQueue();

    void onRequestResult(int position);

    void deleteFromLibrary(Song song);

    void replaceSongAt(Song song, int position);

    void loadPlaylist(String key);

    void onRestart();

    void enqueueNext(Song song);

    void onArtistLongClicked(Song song, int position);

    int getTabIndex();

    void deleteSong(Song song);

    void onGenreClicked(Song song, int position);

    void onStart();

    void markFavorite(Song song);

    void onSongClicked(Song song, int position);

    void shuffleQueue();

    void searchGenres(Song song);

    void onAlbumClicked(Song song, int position);

    void resetQueue();

    void addToPlaylist(Song song);

    void onArtistClicked(Song song, int position);

    void setSongAt(Song song);

    void onSongLongClicked(Song song, int position);

    void onPlaylistChanged();

    void showSongDetails(Song song);

    void shareSong(Song song);

    void deleteSongs();

    void onDestroy();

    void onPause();

    void onResume();

    void clearHistory();

    void saveState();

    void clearQueue2();

    void restoreState();
}
