package com.branorix.listeners;

import com.branorix.helpers.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Playlist Controller Interface
 */
public interface PlaylistController {
    /**
     * The songs are a raw List while the album rows are an ArrayList. The songs, artists and genres
     * loads take the same pair of songs and the rows built from them.
     */
    void onAlbumsLoaded(List songs, ArrayList albums);

    void onRecentlyPlayedLoaded(ArrayList<Song> songs);

    void onRecentlyAddedLoaded(List songs);

    void onSongsLoaded(List songs, ArrayList<Song> songsWithSections);

    void onArtistsLoaded(List<Song> songs, ArrayList<Song> artists);

    void onGenresLoaded(List<Song> songs, ArrayList<Song> genres);

    void showLoadedGenres();

    void showLoadedSongs();

    void onRecentlyPlayedLoadStarted();

    void showLoadedArtists();

    void onRecentlyAddedLoadStarted();

    void onGenresLoadStarted();

    void onArtistsLoadStarted();

    void showLoadedRecentlyPlayed();

    void playLoadedSongs();

    void showLoadedRecentlyAdded();

    void onSongsLoadStarted();

    void showLoadedAlbums();

    void onAlbumsLoadStarted();
}
