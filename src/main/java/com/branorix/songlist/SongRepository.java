package com.branorix.songlist;

import com.branorix.helpers.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for the song queries used by the song list.
 */
public interface SongRepository {
    /**
     * DatabaseSongRepository returns null when the query throws.
     */
    List<Song> getRecentlyPlayed();

    ArrayList<Song> getSongsByCategory(String category);

    ArrayList<Song> getRecentlyAdded();

    ArrayList<Song> getGenres();

    long getRecentlyAddedCount();
}
