package com.branorix.songlist;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.helpers.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist screen contract. Every method is abstract, so an implementer must supply all of them,
 * including the near-duplicate groups such as seekTo, seekTo2 and setPosition.
 */
interface PlaylistView {

    void loadSongs();

    void setQueue(List<Song> songs);

    void seekTo(int currentSeekPosition);

    void exitSelectionMode();

    void stopPlayback();

    void dismissDialog();

    void scrollToTop();

    void navigateNext();

    void addSongs(ArrayList<Song> songs);

    void clearSearch();

    void removeSongs(ArrayList<Song> selectedSongs);

    void shuffleSongs(ArrayList<Song> songs);

    void addSong(Song mostPlayedSong);

    void removeSongAt(int currentIndex, Song song);

    void pausePlayback();

    void updateSongs(ArrayList<Song> songs);

    void enqueueSongs(ArrayList<Song> songs);

    /**
     * Despite its name, this returns the hosting AppCompatActivity, not a position.
     */
    AppCompatActivity getPlaybackPosition();

    int getCurrentIndex();

    void showEmptyState();

    void wipeSelection();

    void playSongAt(int adapterPosition, Song song);

    void setPosition(int currentSeekPosition);

    void playSongs(ArrayList<Song> songs);

    boolean isRepeatOn();

    void finishActivity();

    void setLooping(boolean b);

    boolean isShuffleOn();

    /**
     * This is a separate entry point from seekTo, though it takes the same int argument type.
     */
    void seekTo2(int currentDuration);

    void enqueueSong(Song song);

    void updateSongAt(int adapterPosition, Song song);

    void refreshList();

    void clearQueue();

    void togglePlayback();

    void notifyDataSetChanged();

    void showSongList(ArrayList<Song> songs);

    void resetShuffle();

    Context getContext();

    void hideLoading();

    void setCurrentIndex(int mediaIndex);

    void queueChanged();

    void enqueueSongAt(int insertIndex, Song song);

    void setMuted(boolean muted);

    void openSearch();

    void showLoading();

    void setPlaying(boolean b);

    void removeSongList(ArrayList<Song> selectedSongs);

    void appendSongs(ArrayList<Song> songs);

    void insertAfterCurrent(int currentIndex, Song song);

    void openNowPlaying();

    void setSongAt(int adapterPosition, Song song);

    void replaceSongs(ArrayList<Song> songs);

    void replaceSongAt(int adapterPosition, Song song);

    void onPlaybackStopped();

    void updateView();

    void resetView();

    void bindSongAt(int position, Song song);
}
