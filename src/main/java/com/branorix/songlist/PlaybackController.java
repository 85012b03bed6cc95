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

    void setShuffle();

    void stopPlayback();

    void fastForward();

    void shuffleAll();

    void removeAtPosition(int position);

    void addToQueue(Song song);

    void addToPlaylistAt(Song song, int position);

    void setPlaybackListener(CountHolder playbackListener);

    void playPlaylist(String key);

    void shufflePlaylist();

    void removeAt(int position);

    void removeFromPlaylist(Song song);

    void replaceSongAt(Song song, int position);

    void loadPlaylist(String key);

    void reversePlaylist();

    void addNextSong(Song song);

    void insertSongIntoPlaylist(Song song, int position);

    int getQueueSize();

    void deleteSong(Song song);

    void moveSongAt(Song song, int position);

    void togglePlaybackState();

    void markFavorite(Song song);

    void addToQueueAt(Song song, int position);

    void shuffleQueue();

    void removeSong(Song song);

    void swapSongsAt(Song song, int position);

    void resetPlaylist();

    void addNextToPlaylist(Song song);

    void shareSongAt(Song song, int position);

    void addSong(Song song);

    void setSongAtPosition(Song song, int position);

    void rewindPlayback();

    void editSong(Song song);

    void playSong(Song song);

    void release();

    void onDestroy();

    void onPause();

    void onResume();

    void clearHistory();

    void saveState();

    void clearQueue();

    void restoreState();
}
