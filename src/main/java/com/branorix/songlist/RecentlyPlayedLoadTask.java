/*
 * Public task that reads recently played songs through the repository and hands them over from the
 * worker thread. AsyncTask runs the three overrides in the order onPreExecute, doInBackground,
 * onPostExecute, whatever their order below. The last one shows the list only when the sort order
 * is Recently Played.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads recently played songs and hands them to onRecentlyPlayedLoaded from the worker thread.
 */
public class RecentlyPlayedLoadTask extends AsyncTask<String, Void, String> {

    private final SongRepository repository;
    private final PlaylistController callback;
    private AppSettings settings;
    public RecentlyPlayedLoadTask(AppSettings settings, SongRepository repository, PlaylistController callback) {
        this.settings = settings;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Any other sort order leaves the loaded list unshown; only the exact string Recently
        // Played matches.
        if ("Recently Played".equals(settings.getSongSortOrder())) {
            callback.showLoadedRecentlyPlayed();
        }
    }

    @Override
    protected void onPreExecute() {
        callback.onRecentlyPlayedLoadStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        List<Song> songs = null;
        songs = repository.getRecentlyPlayed();
        // null from a failed query passes through to onRecentlyPlayedLoaded. A non-ArrayList result throws
        // ClassCastException.
        callback.onRecentlyPlayedLoaded((ArrayList<Song>) songs);
        return null;
    }
}
