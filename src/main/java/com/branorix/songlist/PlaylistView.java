/*
 * Contract the songs tab screen offers its presenter: lists and adapters for songs, albums,
 * artists and genres, multi-select, dialogs, refresh state, scroll position and event
 * registration.
 */
package com.branorix.songlist;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.helpers.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs tab screen contract. Every method is abstract, so an implementer must supply all of them.
 */
interface PlaylistView {

    void showHeaderProgress();

    void showAllSongs(List<Song> songs);

    void showToast(int messageResId);

    void dismissPopupMenu();

    void collapseList();

    void showRecentEmptyView();

    void expandList();

    void setUpArtistAdapter();

    void showActionSheet(ArrayList<Song> songs);

    void hideActionSheet();

    void showAddToPlaylistDialog(ArrayList<Song> selectedSongs);

    void showAlbums(ArrayList<Song> songs);

    void addSong(Song song);

    /**
     * Each select method here has a matching deselect that takes the same position and song, for
     * songs, albums, artists and genres.
     */
    void selectSongAt(int position, Song song);

    void hideContent();

    void setSelectedAlbums(ArrayList<Song> songs);

    void setSelectedGenres(ArrayList<Song> songs);

    AppCompatActivity getHostActivity();

    /**
     * The value returned here is what restoreScrollPosition takes back to return the list to the
     * same place.
     */
    int getScrollPosition();

    void showEmptyView();

    void unregisterEvents();

    void deselectSongAt(int position, Song song);

    void showDeleteDialog(int count);

    void showGenres(ArrayList<Song> songs);

    /**
     * Read together with setDeviceConnected, which stores the flag this returns.
     */
    boolean isDeviceConnected();

    void openPlayer();

    void setSortButtonVisible(boolean visible);

    /**
     * Paired with stopRefreshing, which ends the refresh state this reports.
     */
    boolean isRefreshing();

    void showTab(int tab);

    void removeDeletedSong(Song song);

    void selectGenreAt(int position, Song song);

    void hideEmptyViews();

    void closeBottomSheet();

    void setUpAllSongsAdapter();

    void refreshSongs();

    void showArtists(ArrayList<Song> songs);

    void setUpViews();

    Context getContext();

    void stopRefreshing();

    void restoreScrollPosition(int position);

    void setUpAlbumAdapter();

    void deselectGenreAt(int position, Song song);

    void setIndexBarVisible(boolean visible);

    void refreshAdapters();

    void showContent();

    void setDeviceConnected(boolean connected);

    void setSelectedSongs(ArrayList<Song> selectedSongs);

    void removeDeletedSongs(ArrayList<Song> songs);

    void selectAlbumAt(int position, Song song);

    void hideHeaderProgress();

    void deselectAlbumAt(int position, Song song);

    void setSelectedArtists(ArrayList<Song> songs);

    void selectArtistAt(int position, Song song);

    void setUpGenreAdapter();

    void expandSlideBar();

    /**
     * Paired with unregisterEvents, so the screen can start and stop receiving bus events with its
     * lifecycle.
     */
    void registerEvents();

    void deselectArtistAt(int position, Song song);
}
