/*
 * Binds one Song's data into a list row holder.
 */
package com.branorix.songs.adapter;

import com.branorix.helpers.Song;

interface RowBinder {
    void bind(SongListAdapter.SongViewHolder holder, Song song);
}
