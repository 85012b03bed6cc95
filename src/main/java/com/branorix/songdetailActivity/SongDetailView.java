/*
 * Screen callbacks the presenter calls to load songs, show cover, set toolbar.
 */
package com.branorix.songdetailActivity;

import com.branorix.helpers.Song;

public interface SongDetailView {
    void loadSongs();

    void showCover(Song song, String artUrl);

    void setupToolbar();
}
