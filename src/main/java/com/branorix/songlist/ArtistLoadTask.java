/*
 * Fetches the artist category in the background and orders it by artist, ascending when the sort
 * preference is title_key and descending otherwise. It then passes the list with its artist
 * sections to the callback. onPreExecute reports the start, and onPostExecute shows the result
 * only when artist is the active sort order.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;
import com.branorix.util.SongListUtils;

import java.util.ArrayList;

/**
 * Loads the artist category, sorts it by artist and hands it with artist sections to the callback.
 */
class ArtistLoadTask extends AsyncTask<String, Void, String> {
    private SongRepository repository;
    private PlaylistController callback;
    private AppSettings settings;
    /**
     * The repository comes first here, unlike the album and song tasks, whose constructors take
     * the settings first.
     */
    ArtistLoadTask(SongRepository repository, AppSettings settings, PlaylistController callback) {
        this.repository = repository;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ArrayList<Song> artists = this.repository.getSongsByCategory("artist");
        if (settings.getSongSortOrderPreference().equals("title_key")) {
            SongListUtils.sortByArtistAscending(artists);
        } else {
            SongListUtils.sortByArtistDescending(artists);
        }
        // The list is delivered on the worker thread; the UI thread learns that loading finished
        // only through onPostExecute.
        callback.onArtistsLoaded(artists,
                SongListUtils.buildArtistSections(artists));

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onArtistsLoadStarted();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if ("artist".equals(settings.getSongSortOrder())) {
            callback.showLoadedArtists();
        }
    }
}
