/*
 * Loads all songs through the title_key category, sorts them by name as the sort preference says,
 * and gives the callback the list with its name sections from the worker thread. Unlike
 * AllSongsLoadTask, onPostExecute checks no sort order, so every run of this task ends with a
 * playLoadedSongs call.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;
import com.branorix.util.SongListUtils;

import java.util.ArrayList;

class TitleLoadTask extends AsyncTask<String, Void, String> {
    private final SongRepository repository;
    private final PlaylistController callback;
    private AppSettings settings;
    TitleLoadTask(AppSettings settings, SongRepository repository, PlaylistController callback) {
        this.settings = settings;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {

        ArrayList<Song> songs = this.repository.getSongsByCategory("title_key");
        // title_key selects ascending order, and anything else selects descending order.
        if (settings.getSongSortOrderPreference().equals("title_key")) {
            SongListUtils.sortByNameAscending(songs);
        } else {
            SongListUtils.sortByNameDescending(songs);
        }
        callback.onSongsLoaded(songs,
                (ArrayList) SongListUtils.buildNameSections(songs));

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onSongsLoadStarted();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        callback.playLoadedSongs();
    }
}
