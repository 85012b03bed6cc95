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

    void closeSelection();

    void collapseList();

    void showNoResults();

    void expandList();

    void navigateNext();

    void showSelection(ArrayList<Song> songs);

    void clearSearch();

    void setPlaylist(ArrayList<Song> selectedSongs);

    void shuffleSongs(ArrayList<Song> songs);

    void addSong(Song mostPlayedSong);

    void selectSongAt(int currentIndex, Song song);

    void hideContent();

    void updateSongs(ArrayList<Song> songs);

    void enqueueSongs(ArrayList<Song> songs);

    /**
     * Despite its name, this returns the hosting AppCompatActivity, not a position.
     */
    AppCompatActivity getPlaybackPosition();

    int getScrollPosition();

    void showEmptyView();

    void clearSelectionUi();

    void deselectSongAt(int adapterPosition, Song song);

    void setPosition(int currentSeekPosition);

    void playSongs(ArrayList<Song> songs);

    boolean isDeviceConnected();

    void openPlayer();

    void setLooping(boolean b);

    boolean isShuffleOn();

    /**
     * This is a separate entry point from seekTo, though it takes the same int argument type.
     */
    void seekTo2(int currentDuration);

    void setSongAt(Song song);

    void updateSongAt(int adapterPosition, Song song);

    void refreshList();

    void clearQueue();

    void togglePlayback();

    void refreshSongs();

    void showSongList(ArrayList<Song> songs);

    void resetShuffle();

    Context getContext();

    void hideLoading();

    void restoreScrollPosition(int mediaIndex);

    void queueChanged();

    void deselectGenreAt(int insertIndex, Song song);

    void setMuted(boolean muted);

    void openSearch();

    void showContent();

    void setDeviceConnected(boolean b);

    void removeSongList(ArrayList<Song> selectedSongs);

    void appendSongs(ArrayList<Song> songs);

    void selectAlbumAt(int currentIndex, Song song);

    void openNowPlaying();

    void deselectAlbumAt(int adapterPosition, Song song);

    void replaceSongs(ArrayList<Song> songs);

    void selectArtistAt(int adapterPosition, Song song);

    void onPlaybackStopped();

    void expandSlideBar();

    void clearSelection();

    void deselectArtistAt(int position, Song song);
}
