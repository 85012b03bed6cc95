/*
 * Backs SongRepository with two sources. List queries go to static SongLoader calls with the
 * stored Context, while recently played songs come from the RecentlyPlayedDBHelper instance
 * fetched once in the constructor. Nothing is sorted or cached in this class, so each call goes
 * back to its source.
 */
package com.branorix.songlist;

import android.content.Context;

import com.branorix.database.RecentlyPlayedDBHelper;
import com.branorix.helpers.Song;
import com.branorix.media.SongLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Repository implementation that delegates to {@link RecentlyPlayedDBHelper}
 * and {@link SongLoader}.
 */
public class DatabaseSongRepository implements SongRepository {

    private final RecentlyPlayedDBHelper database;
    private final Context context;
    public DatabaseSongRepository(Context context) {
        this.database = RecentlyPlayedDBHelper.getInstance(context);
        this.context = context;
    }

    @Override
    public ArrayList<Song> getSongsByCategory(String category) {
        // The category string, such as album, artist or title_key from the load tasks, is passed
        // on unchanged.
        return SongLoader.getSortedSongs(context, category);
    }

    @Override
    public ArrayList<Song> getRecentlyAdded() {
        // Recently added maps to SongLoader.getRecentlyAddedSongs, unsorted here.
        return SongLoader.getRecentlyAddedSongs(context);
    }

    @Override
    public ArrayList<Song> getGenres() {
        return SongLoader.getGenres(context);
    }

    @Override
    public List<Song> getRecentlyPlayed() {
        List<Song> songs = null;
        // A SQLException is printed and swallowed, so callers get null instead of an exception.
        try {
            songs = database.getRecentlyPlayedSongs(Song.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return songs;
    }

    @Override
    public long getRecentlyAddedCount() {
        return SongLoader.getRecentlyAddedCount(context);
    }
}
