/*
 * Loads every song through the title_key category, sorts the songs by name in the direction the
 * sort preference gives, and hands the list and its name sections to the callback from the worker
 * thread. The load matches TitleLoadTask step for step. Only onPostExecute differs: it shows the
 * songs when the sort order is AllSongs instead of asking for playback.
 */
package com.branorix.songlist;

import android.os.AsyncTask;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.listeners.PlaylistController;
import com.branorix.util.SongListUtils;

import java.util.ArrayList;

class AllSongsLoadTask extends AsyncTask<String, Void, String> {
    private final SongRepository repository;
    private final PlaylistController callback;
    private AppSettings settings;
    AllSongsLoadTask(AppSettings settings, SongRepository repository, PlaylistController callback) {
        this.settings = settings;
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        ArrayList<Song> songs = this.repository.getSongsByCategory("title_key");
        if (settings.getSongSortOrderPreference().equals("title_key")) {
            SongListUtils.sortByNameAscending(songs);
        } else {
            SongListUtils.sortByNameDescending(songs);
        }
        // The raw cast turns the result of buildNameSections into an unchecked ArrayList before it
        // is passed on.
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
        if ("AllSongs".equals(settings.getSongSortOrder())) {
            callback.showLoadedSongs();
        }
    }
}
