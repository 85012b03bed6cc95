/*
 * Builds the genre list on a worker thread: getGenres supplies the rows, and the sort preference
 * picks ascending (title_key) or descending genre order. The callback then receives the list plus
 * its genre sections. onPreExecute announces the start, and onPostExecute shows the genres only
 * when the current sort order is Genre.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;
import com.branorix.util.SongListUtils;

import java.util.ArrayList;

/**
 * Loads genres through getGenres, sorts by genre and appends them with genre sections from the
 * worker thread.
 */
class GenreLoadTask extends AsyncTask<String, Void, String> {
    private SongRepository repository;
    private PlaylistController callback;
    private AppSettings settings;
    GenreLoadTask(SongRepository repository, AppSettings settings, PlaylistController callback) {
        this.repository = repository;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ArrayList<Song> songs = this.repository.getGenres();

        if (settings.getSongSortOrderPreference().equals("title_key")) {
            SongListUtils.sortByGenreAscending(songs);
        } else {
            SongListUtils.sortByGenreDescending(songs);
        }

        callback.onGenresLoaded(songs,
                SongListUtils.buildGenreSections(songs));
        // The returned marker reaches onPostExecute, which ignores it and decides only from the
        // sort order.
        return "Executed";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onGenresLoadStarted();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The match is case-sensitive on Genre, unlike the lowercase keys that the album and
        // artist tasks compare.
        if ("Genre".equals(settings.getSongSortOrder())) {
            callback.showLoadedGenres();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }
}
