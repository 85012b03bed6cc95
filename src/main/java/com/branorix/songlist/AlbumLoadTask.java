/*
 * Runs the album query off the UI thread: onPreExecute tells the callback that loading began,
 * doInBackground fetches, sorts and delivers the albums with their sections, and onPostExecute
 * asks the callback to show them only when album is the current song sort order.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;
import com.branorix.util.SongListUtils;

import java.util.ArrayList;

/**
 * Loads the album category on a worker thread and hands the sorted list, with its album sections,
 * to the callback.
 */
class AlbumLoadTask extends AsyncTask<String, Void, String> {
    private final SongRepository repository;
    private final PlaylistController callback;
    private AppSettings settings;

    AlbumLoadTask(AppSettings settings, SongRepository repository, PlaylistController callback) {
        this.settings = settings;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ArrayList<Song> albums = this.repository.getSongsByCategory("album");
        // A sort preference of title_key sorts albums ascending, and any other value sorts them
        // descending.
        if (settings.getSongSortOrderPreference().equals("title_key")) {
            SongListUtils.sortByAlbumAscending(albums);
        } else {
            SongListUtils.sortByAlbumDescending(albums);
        }
        // This call runs on the worker thread, so the callback must not touch views here; showing
        // the albums waits for onPostExecute on the UI thread.
        callback.onAlbumsLoaded(albums,
                SongListUtils.buildAlbumSections(albums));
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onAlbumsLoadStarted();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if ("album".equals(settings.getSongSortOrder())) {
            callback.showLoadedAlbums();
        }
    }
}
