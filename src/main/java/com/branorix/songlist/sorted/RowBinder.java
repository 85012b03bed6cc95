/*
 * Package-private contract for filling a SortedSongAdapter row holder from a Song and its
 * position.
 */
package com.branorix.songlist.sorted;

import com.branorix.helpers.Song;

interface RowBinder {
    void bindRow(SortedSongAdapter.SongViewHolder holder, Song song, int position);

    void onDestroy();
}
