/*
 * Fetches recently added songs in the background and forwards them to the callback exactly as the
 * repository returns them. onPreExecute reports the start, and onPostExecute calls
 * showLoadedRecentlyAdded only while Recently Added is the chosen sort order.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;

import java.util.ArrayList;

/**
 * Loads recently added songs, without sorting or sections, and passes them to onRecentlyAddedLoaded on the
 * worker thread.
 */
class RecentlyAddedLoadTask extends AsyncTask<String, Void, String> {
    private final SongRepository repository;
    private final PlaylistController callback;
    private AppSettings settings;
    RecentlyAddedLoadTask(AppSettings settings, SongRepository repository, PlaylistController callback) {
        this.settings = settings;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ArrayList<Song> songs = this.repository.getRecentlyAdded();
        // The list reaches the callback on the worker thread, before onPostExecute runs on the UI
        // thread.
        callback.onRecentlyAddedLoaded(songs);
        return null;
    }

    @Override
    protected void onPreExecute() {
        callback.onRecentlyAddedLoadStarted();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The comparison is exact, so spaces and capitals must match.
        if ("Recently Added".equals(settings.getSongSortOrder())) {
            callback.showLoadedRecentlyAdded();
        }
    }
}
