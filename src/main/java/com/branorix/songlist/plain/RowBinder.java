/*
 * Contract for filling a SongAdapter row holder from one Song, plus teardown.
 */
package com.branorix.songlist.plain;

import com.branorix.helpers.Song;

public interface RowBinder {
    void bindRow(SongAdapter.SongViewHolder holder, Song song);

    void onDestroy();
}
