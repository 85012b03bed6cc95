/*
 * Chooses each sorted-list row's title text by row type and passes it to the TitleBinder given at
 * construction.
 */
package com.branorix.songlist.sorted;

import com.branorix.helpers.AppSettings;
import com.branorix.helpers.Song;
import com.branorix.playback.PlayerControls;

public class DefaultRowBinder implements RowBinder {

    private TitleBinder binder;

    public DefaultRowBinder(TitleBinder binder, AppSettings appSettings, PlayerControls controls) {
        this.binder = binder;
    }

    @Override
    public void bindRow(SortedSongAdapter.SongViewHolder holder, Song song, int position) {
        // Type 1 is a header and type 0 a plain row; other types bind nothing. A header "42nd
        // Street" shows "#", and a header "Jazz" shows "Jazz".
        if (song.getType() == 1) {
            // Header rows show "#" for titles that don't start with a letter
            if ((song.getTitle().length()) > 0 && (!Character.isAlphabetic(song.getTitle().charAt(0))))
                binder.bindTitle(holder, "#");
            else
                binder.bindTitle(holder, "" + song.getTitle());
        } else if (song.getType() == 0) {
            binder.bindTitle(holder, "" + song.getTitle());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the binder, so bindRow must not run after this.
        binder = null;
    }
}
